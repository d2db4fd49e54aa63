/*
 * Runs on the intent service worker thread: it first registers this device's first use with the
 * server, blocking on the call, then starts the billing client, then marks the first run complete.
 * The billing result arrives later through the callbacks, and loading the inventory posts the
 * event that lets the premium check job finish.
 */
package com.ralvanix.rhc_free2.services.receivers;

import android.content.Intent;

import com.ralvanix.rhc_free2.billing.BuyInteractorIMPL;
import com.ralvanix.rhc_free2.billing.utils.Inventory;
import com.ralvanix.rhc_free2.billing.utils.Purchase;
import com.ralvanix.rhc_free2.pojos.FirstUseTransporter;
import com.ralvanix.rhc_free2.pojos.events.EventCheckPremiumIntentServiceFinished;
import com.ralvanix.rhc_free2.retrofit2.CustomInterceptor;
import com.ralvanix.rhc_free2.retrofit2.RestClientHellDesk2;
import com.ralvanix.rhc_free2.services.BaseIntentService;
import com.ralvanix.rhc_free2.utils.ErrorHelper;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class CheckPremiumIntentService extends BaseIntentService implements BuyInteractorIMPL.BuyInteractorCallback {

    private static final String TAG = CheckPremiumIntentService.class.getSimpleName();

    private BuyInteractorIMPL buyInteractor;

    public CheckPremiumIntentService() {
        super(TAG);
    }

    @Override
    protected void processIntent(Intent intent) {
        registerFirstUse2();
        startBillingCheck();
        Prefs.setFirstRunComplete();
    }

    private void registerFirstUse2(){
        CustomInterceptor customInterceptor = new CustomInterceptor();
        RestClientHellDesk2 hd2 = new RestClientHellDesk2(customInterceptor);
        Call<FirstUseTransporter> firstUseCall = hd2.getApi().registerFirstUse(Global.androidId);
        try {
            // execute blocks this worker thread until the reply or a timeout; network failures
            // surface as the IOException caught below.
            Response<FirstUseTransporter> response = firstUseCall.execute();
            if (response.isSuccessful()){
                Prefs.saveFirstUse(response.body());
            } else {
                // A non-success status does not throw; its error body is parsed into a message,
                // which is only logged.
                String error = ErrorHelper.parseError(response).getMessage();
                Rlog.logInfo(TAG, error);
            }
        } catch (IOException e) {
            Rlog.logException(TAG, e);
        }
    }

    private void startBillingCheck(){
        try {
            buyInteractor = new BuyInteractorIMPL(this, this);
            // Exceptions while starting billing are logged and not rethrown, so the first run is
            // still marked complete.
            buyInteractor.restart();
        } catch (Exception e) {
            Rlog.logException(TAG, e);
        }
    }



    @Override
    public void onPurchaseComplete(Purchase purchase) {}

    @Override
    public void onError(String error) { Rlog.logError(TAG, error);}

    @Override
    public void onInventoryLoaded(Inventory inventory) {
        // Posting comes before dispose; the job that receives this event then calls jobFinished on
        // the main thread.
        EventBus.getDefault().post(new EventCheckPremiumIntentServiceFinished());
        buyInteractor.dispose();
    }

    @Override
    public void onInventoryRefreshed(Inventory inventory) {}

    @Override
    public void onPremiumReset() {}
}

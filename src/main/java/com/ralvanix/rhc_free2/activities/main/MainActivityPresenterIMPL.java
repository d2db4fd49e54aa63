/*
 * Coordinates the main screen. It holds the Yun and help-desk API clients, a
 * MainActivityInteractorIMPL for the device reboot and a BuyInteractorIMPL for billing, and turns
 * menu actions into view calls. Reboot and reset both wait for a confirmation dialog. A confirmed
 * reboot runs asynchronously and ends in hideProgress or showError. Billing starts with
 * initBilling, stops on pause, and is disposed when the interactor reports that premium was
 * revoked. The other billing callbacks do nothing here.
 */
package com.ralvanix.rhc_free2.activities.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.billing.BuyInteractor;
import com.ralvanix.rhc_free2.billing.BuyInteractorIMPL;
import com.ralvanix.rhc_free2.billing.utils.Inventory;
import com.ralvanix.rhc_free2.billing.utils.Purchase;
import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.interfaces.CustomSimpleDialogInterface;
import com.ralvanix.rhc_free2.retrofit.ApiService;
import com.ralvanix.rhc_free2.retrofit.ApiServiceHellDesk;
import com.ralvanix.rhc_free2.retrofit.RestClientHellDesk;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.Prefs;

import java.util.Locale;

import retrofit.RetrofitError;

@SuppressWarnings("WeakerAccess")
public class MainActivityPresenterIMPL implements MainActivityPresenter, BuyInteractorIMPL.BuyInteractorCallback {

    private final String tag = MainActivityPresenterIMPL.class.getSimpleName();
    private final Context context;
    private final MainActivityView view;
    private final MainActivityInteractor interactor;
    private final ApiService yunApi;
    private final ApiServiceHellDesk hellDeskApi;
    private final BuyInteractor buyInteractor;


    MainActivityPresenterIMPL(MainActivity ctx) {
        this.context = ctx;
        this.view = ctx;

        // Both clients are fetched once at construction and handed to the reboot interactor.
        yunApi = RestClientYun.getInstance(context).getApi();
        hellDeskApi = RestClientHellDesk.getInstance(context).getApi();

        interactor = new MainActivityInteractorIMPL(context, yunApi, hellDeskApi);
        // Billing is only constructed here; it does not start until initBilling calls init.
        buyInteractor = new BuyInteractorIMPL(context, this);
    }

    @Override
    public void onPause() {

        buyInteractor.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showMain() {
        view.showMainScreen();
    }

    @Override
    public void onSaveState(Bundle outState) {

    }


    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        // True only when the billing interactor recognised and handled this request code.
        return buyInteractor != null && buyInteractor.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {
        // Progress for this screen is the reboot dialog, closed again through onHideRequest.
        view.showRebootDialog();
    }

    @Override
    public void initBilling() {
        buyInteractor.init();
    }

    @Override
    public void openReleaseNotes() {
        String url;
        // Only the default locale's language code is compared, so es_ES and es_MX both give "es"
        // and the Spanish page, and every other language gets the English page.
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            url = "https://www.vendor.example/arduino-yun-thermostat/release-notes/";
        } else {
            url = "https://www.vendor.example/termostato-arduino-yun/historial-de-cambios/";
        }
        view.openUrl(url);
    }

    @Override
    public void openPremiumPage() {
        String url;
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            // Same language rule as openReleaseNotes.
            url = "https://www.vendor.example/?p=667";
        } else {
            url = "https://www.vendor.example/?p=426";
        }
        view.openUrl(url);
    }

    @Override
    public void showResetConfirm() {
        // Nothing is cleared until the user confirms; cancelling leaves all preferences as they
        // were.
        view.showConfirmDialogRes(R.string.reset_menu_title, R.string.are_your_sure, new CustomConfirmDialogInterface() {

            @Override
            public void onConfirm() {
                resetPreferences();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void openSettings() {
        view.showSettings();
    }

    @Override
    public void confirmReboot() {
        view.showConfirmDialogRes(R.string.reboot_yun, R.string.attention_reboot_yun, new CustomConfirmDialogInterface() {

            @Override
            public void onConfirm() {
                // The request is sent only after confirmation. Its result arrives later, after
                // this dialog callback has returned.
                interactor.rebootYun(new MainActivityInteractorIMPL.RebootYunCallback() {
                    @Override
                    public void onSuccess() {
                        view.hideProgress();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        view.showError(error);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onHideRequest() {
        view.hideRebootDialog();
    }

    private void resetPreferences() {
        // Preferences are cleared before the dialog appears, so the success message reports a
        // reset already done, and dismissing it calls hideProgress.
        Prefs.clearAll(context);
        view.showSimpleDialogResWithCallback(R.string.success, R.string.ok_reset, new CustomSimpleDialogInterface() {

            @Override
            public void onConfirm() {
                view.hideProgress();
            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onInventoryLoaded(Inventory inventory) {
    }

    @Override
    public void onInventoryRefreshed(Inventory inventory) {

    }

    @Override
    public void onPurchaseComplete(Purchase purchase) {
    }

    @Override
    public void onPremiumReset() {
        // Billing is shut down before the user is told, so no further billing callbacks act on a
        // premium state that no longer holds.
        buyInteractor.dispose();
        view.showErrorToastRes(R.string.not_premium_anymore);
    }

    @Override
    public void onError(String msg) {
        // Billing errors reach the user as a plain message, not a toast as on the premium screen.
        view.showMessage(msg);
    }


}

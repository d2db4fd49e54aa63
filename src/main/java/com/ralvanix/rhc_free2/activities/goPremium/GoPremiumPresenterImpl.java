/*
 * Drives the premium screen from billing callbacks. The constructor creates a BuyInteractorIMPL
 * with this presenter as its callback. onStart restarts it, onPause stops it and onStop disposes
 * it. When inventory loads, a user already marked premium in Prefs sees the purchased state.
 * Otherwise the premium SKU is looked up, cached in skuDetails and shown as a priced button. buy
 * launches the purchase with that cached SKU, and a completed purchase triggers the success
 * animation.
 */
package com.ralvanix.rhc_free2.activities.goPremium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvanix.rhc_free2.billing.BuyInteractorIMPL;
import com.ralvanix.rhc_free2.billing.utils.Inventory;
import com.ralvanix.rhc_free2.billing.utils.Purchase;
import com.ralvanix.rhc_free2.billing.utils.SkuDetails;
import com.ralvanix.rhc_free2.retrofit.RestClientHellDesk;
import com.ralvanix.rhc_free2.utils.Prefs;

public class GoPremiumPresenterImpl implements GoPremiumPresenter, BuyInteractorIMPL.BuyInteractorCallback {
    private static final String TAG = GoPremiumPresenterImpl.class.getSimpleName();
    private final Context context;
    private final GoPremiumView view;
    private final BuyInteractorIMPL interactor;
    /**
     * Set by showSkuDetails on each inventory load, and null until then or when the inventory has
     * no premium SKU.
     */
    private SkuDetails skuDetails;

    public GoPremiumPresenterImpl(GoPremiumActivity ctx) {
        this.context = ctx;
        this.view = ctx;
        // Initializes the REST client; the API instance itself is not used here
        RestClientHellDesk.getInstance(context).getApi();
        interactor = new BuyInteractorIMPL(context, this);

    }

    @Override
    public void onStart() {
        interactor.restart();
    }

    @Override
    public void onStop() {
        interactor.dispose();
    }

    @Override
    public void onPause() {
        interactor.stop();
    }

    @Override
    public void onError(String msg) {
        view.showInfoToast(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onInventoryRefreshed(Inventory result) {

    }

    @Override
    public void onInventoryLoaded(Inventory result) {
        if (!Prefs.isPremium(context)) {
            showSkuDetails(result);
            // The recommendation dialog is offered only once the tutorial has been shown, and the
            // view limits it further to a single display.
            if (Prefs.isTutorialShown(context))
                view.showRecommendNotBuyDialog();
        } else {
            view.showPurchased();
        }
    }

    private void showSkuDetails(Inventory result) {
        skuDetails = result.getSkuDetails("com.ralvanix.rhc_free2.premium1");
        if (skuDetails != null){
            view.showBuyButton();
            view.showPrice(skuDetails);
        } else {
            // showBuyButton is skipped here, so the buy button stays invisible.
            view.showMessageDialog("Sku details for premium purchase not found");
        }
    }

    @Override
    public void onPurchaseComplete(Purchase purchase) {
        view.showPurchaseSuccess();
    }

    @Override
    public void onPremiumReset() {

    }

    @Override
    public void buy() {
        // The button is made visible only by showBuyButton, which runs after a non-null SKU was
        // cached, or by showPurchased, which leaves it disabled.
        interactor.launchPurchase(skuDetails);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        // Returns whether the interactor consumed the result; GoPremiumActivity ignores the value
        // and only logs exceptions.
        return interactor.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
    }
}

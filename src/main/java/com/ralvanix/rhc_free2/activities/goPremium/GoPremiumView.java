/*
 * Display calls the premium presenter makes beyond BaseView: recommendation dialog, buy button
 * states, price.
 */
package com.ralvanix.rhc_free2.activities.goPremium;

import com.ralvanix.rhc_free2.billing.utils.SkuDetails;
import com.ralvanix.rhc_free2.mvp.BaseView;

public interface GoPremiumView extends BaseView {


    void showRecommendNotBuyDialog();

    void showBuyButton();

    void showPurchased();

    void showPurchaseSuccess();

    void showPrice(SkuDetails skuDetails);
}

/*
 * Premium presenter contract: buy starts a purchase, and handleActivityResult passes billing
 * results on.
 */
package com.ralvanix.rhc_free2.activities.goPremium;

import android.content.Intent;

import com.ralvanix.rhc_free2.mvp.BasePresenter;

public interface GoPremiumPresenter extends BasePresenter {


    void buy();

    boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception;
}

/*
 * Declares the calls the main activity makes into its presenter: the screen's user actions
 * (release notes, premium page, settings, reset, reboot, hide), back presses, billing setup,
 * progress display and the forwarding of activity results.
 */
package com.ralvanix.rhc_free2.activities.main;

import android.content.Intent;

import com.ralvanix.rhc_free2.mvp.BasePresenter;

/**
 * Main screen presenter: the lifecycle hooks of BasePresenter plus the main screen's actions.
 */
public interface MainActivityPresenter extends BasePresenter {

    void showMain();

    /**
     * True when the result was handled here (the billing flow), false when the activity should
     * look at it.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception;

    void showProgress();

    void initBilling();

    void openReleaseNotes();

    void openPremiumPage();

    void showResetConfirm();

    void openSettings();

    void confirmReboot();

    void onHideRequest();

    void onBackPressed();
}

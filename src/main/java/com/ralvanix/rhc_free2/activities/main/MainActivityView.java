/*
 * Main-screen operations beyond BaseView: reboot dialog control, settings, main screen, opening
 * URLs.
 */
package com.ralvanix.rhc_free2.activities.main;

import com.ralvanix.rhc_free2.mvp.BaseView;

public interface MainActivityView extends BaseView {

    void showRebootDialog();

    void hideRebootDialog();

    void showSettings();

    void showMainScreen();

    void openUrl(String url);
}

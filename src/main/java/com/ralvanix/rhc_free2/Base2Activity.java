/*
 * Second base layer that adds fonts, toolbar, progress bar and ad view handling on top of
 * Base1Activity. Its setContentView first lets the parent inflate and bind the views. The bound
 * toolbar, progress bar and ad view fields, which are null when the layout lacks them, are then
 * ready before the setup steps run in a fixed order. Pause, resume and destroy are forwarded to
 * the ad view when it is present, and onCreate logs a screen view under the simple class name.
 */
package com.ralvanix.rhc_free2;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.google.android.gms.ads.AdView;
import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.utils.AnalyticsHelper;
import com.ralvanix.rhc_free2.utils.FontHelper;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class Base2Activity extends Base1Activity {

    /**
     * Prefixed so this class's log lines can be filtered apart from Base1Activity's logTag.
     */
    protected final String debugTag = "RDEBUG" + getClass().getName();

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.circleProgressBar)
    protected CircleProgressBar mCircleProgressBar;
    @BindView(R.id.adView)
    AdView mAdView;


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The order matters: super inflates and binds the fields, and every later step reads those
        // bound fields or looks views up.
        super.setContentView(layoutResID);
        hideAdView();
        setupFonts();
        setupToolbar();
        resetProgressBar();
        hideAdsIfDisabled();

    }


    private void setupFonts() {

        // Fonts are applied from the window's root view, so every text view in the inflated layout
        // is covered.
        View v = findViewById(android.R.id.content).getRootView();

        FontHelper fontHelper = FontHelper.getInstance(this);
        fontHelper.applyFonts(v);

    }


    protected void hideAdView() {
        AdView adv = (AdView) findViewById(R.id.adView);
        if (adv != null) adv.setVisibility(View.GONE);
    }

    protected void setProgressVisible(boolean visible) {

        if (mCircleProgressBar != null) {
            if (visible) {
                mCircleProgressBar.setVisibility(View.VISIBLE);
            } else {
                mCircleProgressBar.setVisibility(View.GONE);
            }
        } else {
            // When the layout has no progress bar, a message dialog is shown instead of changing
            // any visibility.
            showMessageRes(2131624289);
        }
    }

    public void showMessageRes(int messageRes) {
        // The message becomes the dialog title and the body is left empty.
        showSimpleDialog(getString(messageRes), "");
    }

    public void showMessage(String message) {
        showSimpleDialog(message, "");
    }

    protected void resetProgressBar() {
        if (mCircleProgressBar != null) {
            mCircleProgressBar.setVisibility(View.GONE);
            // The three colors are the progress bar's rotating color scheme; it starts hidden
            // until setProgressVisible(true) is called.
            mCircleProgressBar.setColorSchemeResources(2131034143, 2131034251, 2131034136);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.logScreenView(getClass().getSimpleName());
        App.getInstance().getAppComponent().inject(this);
    }


    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // The ad view is destroyed before super so its resources are released while the
            // activity still exists.
            mAdView.destroy();
        }
        super.onDestroy();
    }


    protected void setupToolbar() {
        if (toolbar != null) {

            setSupportActionBar(toolbar);

            FontHelper fontHelper = FontHelper.getInstance(this);
            fontHelper.applyFonts(toolbar);

            // If its not the Main Activity, offer a back button
            if (!(this instanceof MainActivity)) {
                toolbar.setNavigationIcon(2131165335);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow just finishes this activity and returns to whatever
                        // screen is beneath it.
                        finish();
                    }
                });
            }


        }
    }

    protected void hideAdsIfDisabled() {
        if (Prefs.isPremium(this)) return;

        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }







    @Override
    public void onPause() {
        if (mAdView != null) {
            // The ad pauses before super.onPause and resumes after super.onResume, so it runs only
            // while the activity is in the foreground.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }


}

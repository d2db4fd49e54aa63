/*
 * Premium purchase screen: it builds a GoPremiumPresenterImpl, forwards lifecycle callbacks and
 * billing activity results to it, and shows whatever the presenter reports on a single buy button.
 * The button starts hidden and fades in once the presenter has loaded inventory. Taps go back to
 * presenter.buy(). The flagRecommendNotBuyShowed field is kept in saved state, so the
 * recommendation dialog appears at most once, even across recreation.
 */
package com.ralvanix.rhc_free2.activities.goPremium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.FadeInAnimation;
import com.easyandroidanimations.library.PuffOutAnimation;
import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.billing.utils.SkuDetails;
import com.ralvanix.rhc_free2.utils.Rlog;

import icepick.State;

public class GoPremiumActivity extends Base2Activity implements GoPremiumView {

    /**
     * Written to and read from the saved-state Bundle by GoPremiumActivity$$Icepick under the key
     * "flagRecommendNotBuyShowed".
     */
    @State
    boolean flagRecommendNotBuyShowed = false;
    /**
     * Assigned by GoPremiumActivity_ViewBinding, which also routes this button's clicks to
     * onBuyButtonClicked.
     */
    @BindView(R.id.buttonBuy)
    Button buttonBuy;
    private GoPremiumPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_premium);
        // INVISIBLE views take no clicks, so buy() cannot run before showBuyButton or showPurchased
        // makes the button visible.
        buttonBuy.setVisibility(View.INVISIBLE);
        // The presenter is created after the layout is set, and its constructor already builds the
        // billing interactor that later drives this view.
        presenter = new GoPremiumPresenterImpl(this);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception from billing result handling is logged under debugTag instead of
        // propagating, so a bad result cannot crash the screen.
        try {
            presenter.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Rlog.recordThrowable(debugTag, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void showProgress() {

    }

    /**
     * Here hideProgress closes the screen instead of hiding an indicator, while showProgress and
     * dismissDialog do nothing.
     */
    @Override
    public void hideProgress() {
        finish();
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void showRecommendNotBuyDialog() {
        // Check then set, so a second inventory load in the same or a restored instance does not
        // show the dialog again.
        if (!flagRecommendNotBuyShowed) {
            showSimpleDialogRes(R.string.attention, R.string.before_go_premium, R.string.ok);
            flagRecommendNotBuyShowed = true;
        }
    }

    @Override
    public void showBuyButton() {
        new FadeInAnimation(buttonBuy).animate();
    }


    @OnClick(R.id.buttonBuy)
    void onBuyButtonClicked() {
        this.presenter.buy();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void showPurchased() {
        // The button is shown but disabled, with a premium label, so a user who is already premium
        // cannot start another purchase.
        new FadeInAnimation(buttonBuy).animate();
        buttonBuy.setText(R.string.you_are_premium);
        buttonBuy.setEnabled(false);
    }

    @Override
    public void showPurchaseSuccess() {
        // The button is disabled before the 2500 ms puff-out, so taps during the animation cannot
        // launch a second purchase. The screen finishes when the animation ends.
        buttonBuy.setEnabled(false);
        buttonBuy.setText(R.string.ty_for_buy);
        new PuffOutAnimation(buttonBuy)
                .setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }
                })
                .setDuration(2500).animate();
    }

    @Override
    public void showPrice(SkuDetails details) {
        // Appending "" turns the price into a String for the format pattern stored in
        // R.string.price.
        String string = String.format(getString(R.string.price), details.getPrice() + "");
        buttonBuy.setText(string);
    }
}

/*
 * Robolectric tests that drive the premium purchase from the main screen's drawer through
 * GoPremiumActivity and BillingServiceStandIn. setUp starts the servers, configures the device,
 * installs billing and only then builds MainActivity. openFromDrawer captures the intent the
 * drawer fires, stops MainActivity, builds GoPremiumActivity from that intent and waits for the
 * price. buyAndAnswer returns the billing answer through onActivityResult. The static paid flag
 * decides whether a purchase succeeds, and tearDown clears it so that no test passes a paid state
 * on to the next.
 */
package com.ralvanix.rhc_free2.activities.goPremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.standin.BillingServiceStandIn;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Go premium from the drawer: the store's price, a paid purchase, consuming it, an unpaid one. */
@RunWith(RobolectricTestRunner.class)
public class GoPremiumActivityTest {

    private StartSetup hosts;
    private Application app;
    /**
     * Kept for the whole test so it can be stopped while the premium screen is open and restarted
     * afterwards to read the drawer again.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
        hosts.configureDevice(app, "secret");
        BillingServiceStandIn.install(app);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Cleared first because the flag is static and would otherwise carry over into the next
        // test.
        BillingServiceStandIn.setPaidForTest(false);
        hosts.stop();
    }

    @Test
    public void premiumScreenShowsTheStorePrice() throws Exception {
        GoPremiumActivity premium = openFromDrawer();
        Button buy = premium.findViewById(R.id.buttonBuy);
        // The full label, euro price included, must match exactly, so the price the billing
        // service supplies is part of the expectation.
        assertEquals("Buy Premium for €2.99", buy.getText().toString());
    }

    @Test
    public void paidPurchaseThanksSetsPremiumAndTheDrawerShowsIt() throws Exception {
        // Set before buying, so the billing answer reports a paid purchase.
        BillingServiceStandIn.setPaidForTest(true);
        GoPremiumActivity premium = openFromDrawer();
        buyAndAnswer(premium);

        assertEquals("Thank you for buying!", ((Button) premium.findViewById(R.id.buttonBuy)).getText().toString());
        assertTrue(Prefs.isPremium(app));
        // The screen finishes itself after the thank-you animation, and up to 5 s of real time are
        // allowed for that.
        assertTrue("the thank-you animation did not end", StartSetup.idleUntil(premium::isFinishing, 5000));
        // restart().resume() brings MainActivity back from the stopped state openFromDrawer left
        // it in, so the drawer reflects the new premium state.
        main.restart().resume();
        assertEquals("You have Premium", drawerText());
    }

    @Test
    public void consumePremiumFromTheDebugDrawerResetsPremium() throws Exception {
        BillingServiceStandIn.setPaidForTest(true);
        GoPremiumActivity premium = openFromDrawer();
        buyAndAnswer(premium);
        assertTrue(StartSetup.idleUntil(premium::isFinishing, 5000));
        // Global.debugMode is switched on before MainActivity resumes again, and the consume
        // button below is then clicked.
        Global.debugMode = true;
        main.restart().resume();

        main.get().findViewById(R.id.btn_consume_premium).performClick();
        assertTrue("premium was not consumed", StartSetup.idleUntil(() -> !Prefs.isPremium(app), 5000));
        assertTrue(StartSetup.showsToast(main.get(), "Premium has been removed."));
        // Once premium is consumed, the drawer falls back to the trial text, here with 30 days
        // left.
        assertEquals("Free trial: 30 days left", drawerText());
    }

    // ---- error and rule paths ----

    @Test
    public void unpaidPurchaseShowsFailureAndLeavesPremiumOff() throws Exception {
        // Without setPaidForTest(true), the billing answer is expected to be a failed purchase.
        GoPremiumActivity premium = openFromDrawer();
        buyAndAnswer(premium);

        assertTrue(StartSetup.showsToast(premium, "The purchase failed."));
        assertFalse(Prefs.isPremium(app));
        // After a failure the screen stays open.
        assertFalse(premium.isFinishing());
    }

    private GoPremiumActivity openFromDrawer() throws Exception {
        // The click only records the start request in the shadow application and launches nothing,
        // so the intent is read back here and the activity is built from it by hand.
        main.get().findViewById(R.id.btn_go_premium).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GoPremiumActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is paused and stopped, as when another screen covers it, which makes the
        // later restart() valid.
        main.pause().stop();
        GoPremiumActivity premium = Robolectric.buildActivity(GoPremiumActivity.class, intent).setup().get();
        View buy = premium.findViewById(R.id.buttonBuy);
        // The Buy button becomes visible only once the price has arrived, and up to 5 s are
        // allowed.
        assertTrue("no price from the store", StartSetup.idleUntil(() -> buy.getVisibility() == View.VISIBLE, 5000));
        return premium;
    }

    /** Clicks Buy and hands the store's buy-screen answer back, as the store would. */
    private void buyAndAnswer(GoPremiumActivity premium) {
        premium.findViewById(R.id.buttonBuy).performClick();
        // The request code is taken from the last IntentSender request, so the result comes back
        // under the same code the activity used.
        int requestCode = shadowOf(premium).getLastIntentSenderRequest().requestCode;
        // The billing buy screen was recorded as the next started activity; BillingServiceStandIn
        // turns that intent into the result data and the result code.
        Intent data = BillingServiceStandIn.resultFor(shadowOf(app).getNextStartedActivity());
        premium.onActivityResult(requestCode, BillingServiceStandIn.resultCodeFor(data), data);
        // One idle pass runs what onActivityResult posted before the assertions read the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String drawerText() {
        // The same TextView carries both the premium text and the trial text.
        return ((TextView) main.get().findViewById(R.id.tv_days_test_left)).getText().toString();
    }
}

package com.ralvanix.rhc_free2.billing.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvanix.rhc_free2.standin.BillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private static final String SKU = "com.ralvanix.rhc_free2.premium1";

    @Test
    public void storeListsPremiumUnownedAndPurchaseComesBackUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BillingServiceStandIn.install(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IabHelper helper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        final AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        waitFor(() -> setup.get() != null);
        assertTrue(setup.get().toString(), setup.get().isSuccess());

        final AtomicReference<IabResult> queried = new AtomicReference<>();
        final AtomicReference<Inventory> inventory = new AtomicReference<>();
        helper.queryInventoryAsync(true, Collections.singletonList(SKU), null, (result, inv) -> {
            inventory.set(inv);
            queried.set(result);
        });
        waitFor(() -> queried.get() != null);
        assertTrue(queried.get().toString(), queried.get().isSuccess());
        SkuDetails details = inventory.get().getSkuDetails(SKU);
        assertNotNull(details);
        assertEquals("€2.99", details.getPrice());
        assertEquals(2990000L, details.getPriceMicros());
        assertEquals("EUR", details.getPriceCurrencyCode());
        assertNull(inventory.get().getPurchase(SKU));

        final AtomicReference<IabResult> bought = new AtomicReference<>();
        final AtomicReference<Purchase> purchase = new AtomicReference<>();
        helper.startPurchaseFlow(activity, SKU, 10001, (result, p) -> {
            purchase.set(p);
            bought.set(result);
        }, "");
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        Intent buyScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(BillingServiceStandIn.BUY_ACTION, buyScreen.getAction());
        Intent data = BillingServiceStandIn.resultFor(buyScreen);
        assertTrue(helper.handleActivityResult(10001, BillingServiceStandIn.resultCodeFor(data), data));
        assertNotNull(bought.get());
        assertTrue(bought.get().toString(), bought.get().isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, bought.get().getResponse());
        assertNull(purchase.get());
        assertFalse(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, data));

        helper.dispose();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

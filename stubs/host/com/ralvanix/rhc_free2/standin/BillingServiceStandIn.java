// Stand-in for the Google Play Store's in-app billing service (the service bound with
// "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending), which
// is not on these machines. It answers UNPAID: it lists the app's premium product with a price,
// owns no purchase, and its buy screen comes back canceled (response 1, user canceled).
//
// Only a test's own call to setPaidForTest(true) makes it answer paid: a buy screen result is
// then RESULT_OK with a purchase signed (SHA1withRSA) by a key pair this stand-in generates, and
// the purchase is owned until consumed or until setPaidForTest(false). The app's own base64
// public key (BuyInteractorIMPL) cannot verify these signatures, so Purchase.verify() returns
// false for them; BuyInteractorIMPL ignores verify()'s result, so its paid path still completes.
//
// The host's part (tests, the start): install(app) makes bindService reach this service; the buy
// screen is an activity intent the host only records (Robolectric: getNextStartedActivity); the
// host hands resultCodeFor(resultFor(buyIntent)) and resultFor(buyIntent) to the activity's
// onActivityResult, as the store's buy screen would.
package com.ralvanix.rhc_free2.standin;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends Service {
    /** The one product the app sells (BuyInteractorIMPL). */
    private static final String PREMIUM_SKU = "com.ralvanix.rhc_free2.premium1";
    private static final String PREMIUM_PRICE = "€2.99";
    private static final long PREMIUM_PRICE_MICROS = 2990000L;
    private static final String PREMIUM_CURRENCY = "EUR";
    private static final String PREMIUM_TITLE = "Premium (Heating Control)";

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";
    /** Action of the buy screen intent inside BUY_INTENT; its extras name the SKU, package and payload. */
    private static final String BUY_ACTION = "com.ralvanix.rhc_free2.standin.BILLING_BUY";
    private static final String EXTRA_SKU = "sku";
    private static final String EXTRA_PACKAGE = "packageName";
    private static final String EXTRA_PAYLOAD = "developerPayload";

    private static final String INAPP = "inapp";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private static boolean paid;
    private static KeyPair keys;
    private static int orders;
    /** Owned purchases by SKU: {purchase JSON, signature, token}. Empty unless paid. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    /**
     * Registers a created instance of this service as the answer to the store's BIND intent, so
     * that bindService from the app reaches it (Robolectric host).
     */
    public static void install(Application app) {
        Intent bind = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        BillingServiceStandIn service = Robolectric.setupService(BillingServiceStandIn.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(STORE_PACKAGE, BillingServiceStandIn.class.getName()), service.onBind(bind));
    }

    /**
     * For tests only: true makes later buy screens come back paid; false (the default) goes back
     * to unpaid and forgets every owned purchase. A test that sets true resets it afterwards.
     */
    public static synchronized void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
        if (!answerPaid) owned.clear();
    }

    /**
     * The data the store's buy screen returns for buyIntent (the activity intent inside
     * BUY_INTENT): unpaid, RESPONSE_CODE 1; paid, RESPONSE_CODE 0 with INAPP_PURCHASE_DATA and
     * INAPP_DATA_SIGNATURE, and the purchase becomes owned.
     */
    public static synchronized Intent resultFor(Intent buyIntent) {
        Intent data = new Intent();
        if (!paid) return data.putExtra("RESPONSE_CODE", USER_CANCELED);
        orders++;
        String sku = buyIntent.getStringExtra(EXTRA_SKU);
        String token = "standin-token-" + orders;
        String json;
        try {
            json = new JSONObject()
                    .put("orderId", "STANDIN." + orders)
                    .put("packageName", buyIntent.getStringExtra(EXTRA_PACKAGE))
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", buyIntent.getStringExtra(EXTRA_PAYLOAD))
                    .put("purchaseToken", token)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String signature = sign(json);
        owned.put(sku, new String[] {json, signature, token});
        return data.putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /** The activity result code that goes with data from resultFor: RESULT_OK when paid. */
    public static int resultCodeFor(Intent data) {
        return data.getIntExtra("RESPONSE_CODE", USER_CANCELED) == OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    private static KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    private static String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys().getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String premiumDetailsJson() {
        try {
            return new JSONObject()
                    .put("productId", PREMIUM_SKU)
                    .put("type", INAPP)
                    .put("price", PREMIUM_PRICE)
                    .put("price_amount_micros", PREMIUM_PRICE_MICROS)
                    .put("price_currency_code", PREMIUM_CURRENCY)
                    .put("title", PREMIUM_TITLE)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && INAPP.equals(type) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            // Details are given only for the one premium SKU, whatever package asks. The Play
            // service answers for every product the calling package has listed on the store.
            if (INAPP.equals(type) && skus != null && skus.contains(PREMIUM_SKU)) {
                details.add(premiumDetailsJson());
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle answer = new Bundle();
            synchronized (BillingServiceStandIn.class) {
                if (!PREMIUM_SKU.equals(sku) || !INAPP.equals(type)) {
                    answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
                    return answer;
                }
                if (owned.containsKey(sku)) {
                    answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                    return answer;
                }
            }
            Intent buyScreen = new Intent(BUY_ACTION).setPackage(STORE_PACKAGE)
                    .putExtra(EXTRA_SKU, sku)
                    .putExtra(EXTRA_PACKAGE, packageName)
                    .putExtra(EXTRA_PAYLOAD, developerPayload);
            answer.putInt("RESPONSE_CODE", OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingServiceStandIn.this, 0,
                    buyScreen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (BillingServiceStandIn.class) {
                if (INAPP.equals(type)) {
                    for (Map.Entry<String, String[]> e : owned.entrySet()) {
                        skus.add(e.getKey());
                        data.add(e.getValue()[0]);
                        signatures.add(e.getValue()[1]);
                    }
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (BillingServiceStandIn.class) {
                for (Map.Entry<String, String[]> e : owned.entrySet()) {
                    if (e.getValue()[2].equals(purchaseToken)) {
                        owned.remove(e.getKey());
                        return OK;
                    }
                }
            }
            return ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

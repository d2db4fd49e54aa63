/*
 * Talks to the store's billing service over its IInAppBillingService binder interface. startSetup
 * binds the service, and onServiceConnected stores the binder and sets setupDone. Later calls read
 * that shared state through checkSetupDone. asyncOperation is the one lock shared by purchases,
 * queries and consumes: flagStartAsync takes it, and flagEndAsync releases it, either on a worker
 * thread or inside handleActivityResult. A purchase keeps purchaseRequestCode and purchaseListener
 * until handleActivityResult or dispose clears them. Worker threads copy the binder into a local
 * before they start, and send their results back through postResult.
 */
package com.ralvanix.rhc_free2.billing.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.ralvanix.rhc_free2.utils.Rlog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (store API version 3) for one-time products ("inapp").
 *
 * startSetup binds the store's billing service; the other operations need a finished setup and
 * throw IllegalStateException before it. Only one asynchronous operation (inventory query,
 * consume, purchase flow) runs at a time; starting a second throws IabAsyncInProgressException.
 * Queries and consumes run on a background thread and their listeners are called on the main
 * thread, unless dispose() was called meanwhile. A purchase flow ends when the activity hands
 * its result to handleActivityResult.
 *
 * The helper does not check purchase signatures itself: Purchase.verify() checks them against
 * the base64 public key given here. It logs through Rlog, so only while Global.debugMode is on.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // Store response codes.
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * startSetup also reports this code when the service cannot be bound at all.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own codes.
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Passed as the API version to every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * The intent names the store package explicitly, because Android 5.0 and later reject implicit
     * intents when binding a service.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private final Context context;
    private final String base64PublicKey;
    /**
     * Posts results from worker threads to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true only when isBillingSupported answers OK. dispose resets it, and every operation
     * except setup requires it.
     */
    private boolean setupDone;
    private boolean disposed;
    /**
     * This stays null until the connection arrives. onServiceDisconnected and dispose clear it.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * The name of the running operation, or null when none is running. It is read and written only
     * inside the two synchronized flag methods.
     */
    private String asyncOperation;
    /**
     * This defaults to 0. handleActivityResult also requires purchaseListener, so a leftover code
     * alone never matches.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        /** inventory is null when result is a failure. */
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        /** purchase is null when result is a failure. */
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an asynchronous operation is started while another one is running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** base64PublicKey: the app's X.509 RSA public key from the store console, base64 encoded. */
    public IabHelper(Context context, String base64PublicKey) {
        // The application context is used when there is one, so the binding does not hold on to
        // the activity that was passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.base64PublicKey = base64PublicKey;
    }

    /** Logging follows Global.debugMode (see Rlog); kept for BuyInteractorIMPL's call. */
    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Binds the store's billing service and checks that it sells in-app products to this
     * package. The listener gets the result on the main thread.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A helper is set up at most once, and a disposed helper cannot be set up again.
        if (disposed) throw new IllegalStateException("IabHelper was disposed of.");
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        Rlog.logDebug(TAG, "Starting in-app billing setup.");
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If dispose ran before the connection arrived, the listener is never called.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(),
                            ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        setupDone = true;
                        result = new IabResult(response, "Setup successful.");
                    } else {
                        result = new IabResult(response, "Error checking for billing v3 support.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing.");
                }
                Rlog.logDebug(TAG, "Setup finished: " + result);
                // The listener is also called on failure. setupDone then stays false, so every
                // other operation throws.
                if (listener != null) listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Rlog.logDebug(TAG, "Billing service disconnected.");
                service = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        // When binding fails, nothing is bound, so serviceConn is cleared to keep dispose from
        // unbinding it. The listener is then called at once on the caller's thread.
        if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
            serviceConn = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /** Unbinds the service; results of operations still running are dropped. */
    public void dispose() {
        Rlog.logDebug(TAG, "Disposing.");
        // disposed is set first, so results already posted to the main thread are dropped when
        // they run.
        disposed = true;
        setupDone = false;
        if (serviceConn != null) context.unbindService(serviceConn);
        serviceConn = null;
        service = null;
        // With the listener cleared, handleActivityResult returns false for a result that arrives
        // after disposal.
        purchaseListener = null;
    }

    /**
     * Asks the store for the buy screen of sku and starts it for requestCode from act. The
     * activity must pass its result to handleActivityResult, which calls listener.
     */
    public void startPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The setup check throws before the async flag is taken, so a helper that is not set up
        // leaves no operation marked as running.
        checkSetupDone("startPurchaseFlow");
        flagStartAsync("startPurchaseFlow");
        IabResult result;
        try {
            Rlog.logDebug(TAG, "Constructing buy intent for " + sku);
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = responseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item.");
            } else if (pendingIntent == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent in the store's answer.");
            } else {
                // These are stored before the buy screen starts, so handleActivityResult can match
                // the result that comes back.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                // The async flag stays taken; handleActivityResult releases it.
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Every failure path releases the flag before calling the listener, so the listener can
        // start another operation.
        flagEndAsync();
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Hands the buy screen's result to the purchase listener. Returns false when requestCode
     * is not the running purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // When this returns false, the caller has to handle the result itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared and the flag released before the listener runs, so it can start
        // a new purchase or query right away.
        purchaseListener = null;
        flagEndAsync();

        // With no data, the code becomes IABHELPER_BAD_RESPONSE. Data without a RESPONSE_CODE
        // extra counts as OK, through responseCode.
        int response = data != null ? responseCode(data.getExtras()) : IABHELPER_BAD_RESPONSE;
        IabResult result;
        Purchase purchase = null;
        // The branches work like this: RESULT_OK with code 0 yields a Purchase. RESULT_CANCELED
        // with no data, or with code 0, is a user cancel. RESULT_CANCELED carrying code 3 falls
        // through and reports 3.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchase data or signature.");
            } else {
                try {
                    purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature, base64PublicKey);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED
                && (data == null || response == BILLING_RESPONSE_RESULT_OK)) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            // The store's code is passed on unchanged, for example 3 for billing unavailable.
            result = new IabResult(response, "Problem purchasing item.");
        }
        Rlog.logDebug(TAG, "Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Same as queryInventoryAsync(false, null, null, listener): owned purchases only. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Reads the owned in-app purchases and, when querySkuDetails is set, the store listings of
     * their SKUs and of moreItemSkus. Subscriptions are not sold here: moreSubsSkus is ignored
     * (every caller passes null).
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The binder is copied before the thread starts, so a later dispose that clears the field
        // does not change the reference this query uses.
        final IInAppBillingService svc = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = null;
                IabResult result;
                try {
                    inventory = new Inventory();
                    queryPurchases(svc, inventory);
                    if (querySkuDetails) querySkuDetails(svc, inventory, moreItemSkus);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                } catch (IabException e) {
                    // A partly filled inventory is discarded, so a failed query always hands the
                    // listener null.
                    inventory = null;
                    result = e.getResult();
                }
                // The flag is released on the worker thread before the result is posted, so the
                // listener can start another operation.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                postResult(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }, "IabHelper-queryInventory").start();
    }

    /** Consumes an in-app purchase so that its product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        final IInAppBillingService svc = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    int response = svc.consumePurchase(API_VERSION, context.getPackageName(),
                            purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "Remote exception while consuming sku " + purchase.getSku());
                }
                flagEndAsync();
                final IabResult finalResult = result;
                postResult(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    private void queryPurchases(IInAppBillingService svc, Inventory inventory) throws IabException {
        try {
            // The last argument is the continuation token; null asks for the first batch of owned
            // items.
            Bundle owned = svc.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = responseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            // Purchase data and signatures are paired by index, so the two lists must have the
            // same length.
            if (owned.getStringArrayList(INAPP_PURCHASE_ITEM_LIST) == null || dataList == null
                    || signatureList == null || dataList.size() != signatureList.size()) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Owned items response is missing lists.");
            }
            for (int i = 0; i < dataList.size(); i++) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i),
                        base64PublicKey));
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing owned items.", e);
        }
    }

    private void querySkuDetails(IInAppBillingService svc, Inventory inventory, List<String> moreSkus)
            throws IabException {
        // The list starts from the owned SKUs and adds moreSkus without duplicates: owned [a] and
        // more [a, b] give [a, b].
        ArrayList<String> skus = new ArrayList<>(inventory.getPurchasedSkus(ITEM_TYPE_INAPP));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // With nothing to ask about, no call is made and the query still succeeds, with no
        // details.
        if (skus.isEmpty()) return;
        try {
            Bundle query = new Bundle();
            query.putStringArrayList(ITEM_ID_LIST, skus);
            Bundle details = svc.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = responseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying SKU details.");
            }
            ArrayList<String> detailsList = details.getStringArrayList(DETAILS_LIST);
            if (detailsList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "SKU details response is missing its list.");
            }
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying SKU details.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing SKU details.", e);
        }
    }

    /** The bundle's RESPONSE_CODE; a missing code means OK (the store leaves it out at times). */
    private static int responseCode(Bundle bundle) {
        Object o = bundle != null ? bundle.get(RESPONSE_CODE) : null;
        // A null bundle also ends up here and counts as OK.
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        // A Long code is narrowed to int.
        if (o instanceof Long) return ((Long) o).intValue();
        // Any other type, such as a String, counts as IABHELPER_BAD_RESPONSE.
        return IABHELPER_BAD_RESPONSE;
    }

    private void postResult(final Runnable deliver) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // disposed is checked when the result is delivered on the main thread, not when it
                // is posted, so a dispose in between drops the result.
                if (!disposed) deliver.run();
            }
        });
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * This is synchronized because worker threads clear the flag while the main thread may be
     * setting it.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        Rlog.logDebug(TAG, "Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        Rlog.logDebug(TAG, "Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }
}

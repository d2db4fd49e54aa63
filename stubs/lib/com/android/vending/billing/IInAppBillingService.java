// Stand-in for the Google Play Store's in-app billing service interface (the class its AIDL file
// IInAppBillingService.aidl generates; the store's API version 3). It holds only the methods
// billing/utils/IabHelper calls. Stub is in-process only: asInterface hands back the local
// implementation found with queryLocalInterface; there is no Parcel proxy for a remote binder.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** Returns 0 when the given API version and item type are supported for the package. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * skusBundle holds "ITEM_ID_LIST" (ArrayList of SKUs); the answer holds "RESPONSE_CODE" and
     * "DETAILS_LIST" (ArrayList of JSON strings, one per known SKU).
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** The answer holds "RESPONSE_CODE" and "BUY_INTENT" (a PendingIntent for the store's buy screen). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and the parallel lists "INAPP_PURCHASE_ITEM_LIST" (SKUs),
     * "INAPP_PURCHASE_DATA_LIST" (purchase JSON) and "INAPP_DATA_SIGNATURE_LIST" (signatures).
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Returns 0 when the purchase with this token was consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /** Base class of a service's binder; the service implements the interface methods. */
    abstract static class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind binder, or null when there is none in this process. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, whereas the AIDL-generated
            // asInterface wraps it in a proxy.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        /**
         * There is no onTransact, so calls arriving through transact reach none of the interface
         * methods, unlike the generated Stub.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Drives Google Play in-app billing for a single premium product through IabHelper, copies
 * ownership into the stored premium preference and reports outcomes to a BuyInteractorCallback.
 * init sets up a helper and, once it is ready, looks up an owned premium purchase and consumes it,
 * which clears the premium flag. restart sets up a new helper, registers for purchase-update
 * broadcasts and sets the flag from what the inventory shows as owned. launchPurchase starts
 * checkout from an Activity, and handleActivityResult must receive that Activity's results so the
 * helper can finish the flow. dispose unregisters the receiver and releases the helper.
 */
package com.ralvanix.rhc_free2.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.ralvanix.rhc_free2.App;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.billing.utils.IabBroadcastReceiver;
import com.ralvanix.rhc_free2.billing.utils.IabHelper;
import com.ralvanix.rhc_free2.billing.utils.IabResult;
import com.ralvanix.rhc_free2.billing.utils.Inventory;
import com.ralvanix.rhc_free2.billing.utils.Purchase;
import com.ralvanix.rhc_free2.billing.utils.SkuDetails;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class BuyInteractorIMPL implements BuyInteractor, IabBroadcastReceiver.IabBroadcastListener {

  private static final String TAG = "BuyInteractorIMPL";
  private final BuyInteractorCallback callback;
  /**
   * Created by init or restart. Only registerAndQuery, handleActivityResult and releaseResources
   * guard against it being null.
   */
  private IabHelper helper;
  private Context context;
  private IabBroadcastReceiver receiver;


  public BuyInteractorIMPL(Context context,BuyInteractorCallback callback){
    this.callback = callback;
    this.context = context;
  }

  /**
   * Ends with the premium flag cleared when the purchase is null or fails isPurchaseValid, or
   * after the asynchronous consume finishes, whatever its result. If another async helper
   * operation is running, the exception is only recorded and neither the flag nor the callback is
   * touched.
   */
  private void consumePurchase(final Purchase purchase){

    boolean valid = purchase !=null && isPurchaseValid(purchase);

    if(valid){
      try {
        helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
          @Override public void onConsumeFinished(Purchase purchase, IabResult result) {
            //reset premium.
            Prefs.setPremium(context,false);
            callback.onPremiumReset();
          }
        });
      } catch (IabHelper.IabAsyncInProgressException e) {
        Rlog.recordThrowable(TAG, e);
      }
    }else{
      //reset premium.
      Prefs.setPremium(context, false);
      callback.onPremiumReset();
    }
  }

  @Override
  public void init() {
    helper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

    // enable debug logging (for a production application, you should set this to false).
    helper.enableDebugLogging(Global.debugMode);

    // Start setup. This is asynchronous and the specified listener
    // will be called once setup completes.
    helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      @Override
      public void onIabSetupFinished(IabResult result) {
        // On setup failure the owned-premium check is skipped and only onError is reported.
        if (!result.isSuccess()) {
          // Oh noes, there was a problem.
          callback.onError("Problem setting up In-app Billing: " + result);
          return;
        }

        checkOwnedPremium();



      }
    });
  }

  @Override public void stop() {

  }

  public void registerAndQuery(){

    // Called before init or restart, there is no helper to query, so nothing is registered.
    if(helper == null) return;

    // Listen for purchase updates broadcast by the store.
    receiver = new IabBroadcastReceiver(this);
    // Broadcasts with this action reach onBroadcastReceived through the receiver, which queries
    // the inventory again.
    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
    context.registerReceiver(receiver, filter);

    queryInventory(new IabHelper.QueryInventoryFinishedListener() {
      @Override
      public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
          callback.onError("Failed to query inventory: " + result);
          return;
        }

        updatePremiumPref(inventory);

        // update ui accordingly
        callback.onInventoryLoaded(inventory);

      }
    });
  }

  /**
   * Unlike init, this keeps any owned purchase. After setup it registers for updates and sets the
   * premium flag from the inventory instead of consuming the purchase.
   */
  public void restart(){
    helper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

    // enable debug logging (for a production application, you should set this to false).
    helper.enableDebugLogging(Global.debugMode);

    // Start setup. This is asynchronous and the specified listener
    // will be called once setup completes.
    helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      @Override
      public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
          // Oh noes, there was a problem.
          callback.onError("Problem setting up In-app Billing: " + result);
          return;
        }
        registerAndQuery();
      }
    });

  }

  public void launchPurchase(final  SkuDetails skuDetails){

    // The stored flag is checked, not the store, so a stored true blocks a new purchase until an
    // inventory query clears it.
    final boolean isPremium = Prefs.isPremium(context);

    if(isPremium){
      callback.onError("No need! You're already a premium user. Isn't that awesome?");
      return;
    }

    try {

      logCheckoutEvent(skuDetails);

      IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener =
          new IabHelper.OnIabPurchaseFinishedListener() {
         @Override
         public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            boolean purchseOk = result.isSuccess();
            // A failed flow clears the premium flag as well as reporting the failure message.
            if (purchseOk) {
              Prefs.setPremium(App.getInstance(), true);
              logPurchaseEvent(skuDetails);
              callback.onPurchaseComplete(purchase);
            } else {
              Prefs.setPremium(App.getInstance(), false);
              callback.onError(context.getString(R.string.str_purchase_failed));
            }
          }
        };
        // context must be an Activity here, and a ClassCastException is not caught. 10001 is the
        // request code that later comes back through handleActivityResult, so results for that
        // code must be forwarded there.
        helper.startPurchaseFlow((Activity) context,"com.ralvanix.rhc_free2.premium1", 10001,
          purchaseFinishedListener, "");
    } catch (IabHelper.IabAsyncInProgressException e) {
      Rlog.logException(TAG , e);
      callback.onError("Error launching purchase flow. Another async operation in progress.");
    }
  }


  private void logPurchaseEvent(SkuDetails details){
    // Analytics are skipped entirely in debug mode. With no details, an empty event is still
    // logged.
    if(Global.debugMode) return;

    if(details!=null) {
      BigDecimal price = priceAsDecimal(details);
      Answers.getInstance().logPurchase(new PurchaseEvent()
        .putItemPrice(price)
        .putCurrency(Currency.getInstance(details.getPriceCurrencyCode()))
        .putItemName(details.getTitle())
        .putItemId(details.getSku())
        .putSuccess(true));
    }else {
      Answers.getInstance().logPurchase(new PurchaseEvent());
    }

  }

  private void logCheckoutEvent(SkuDetails details){
    if(Global.debugMode) return;

    if(details!=null) {
      BigDecimal price = priceAsDecimal(details);
      Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
        .putTotalPrice(price)
        .putCurrency(Currency.getInstance(details.getPriceCurrencyCode()))
        .putItemCount(1));
    }else {
      Answers.getInstance().logStartCheckout(new StartCheckoutEvent());
    }
  }

  /**
   * Converts micro-units to currency units, so 4990000 micros becomes 4.99. Any exception during
   * the conversion falls back to a fixed 4.99.
   */
  private BigDecimal priceAsDecimal(SkuDetails skuDetails){

    BigDecimal price;
    try {
      Float priceFloat = skuDetails.getPriceMicros() / 1000000F;
      price = new BigDecimal(priceFloat);
    }catch (Exception e){
       price = new BigDecimal(4.99);
    }

    return price;
  }

  boolean isPurchaseValid(Purchase purchase){
    boolean result = true;
    purchase.verify();
    //valid.
    return result;
  }

  public void queryInventory(IabHelper.QueryInventoryFinishedListener listener){
    try {
      List<String> list = new ArrayList<String>();
      list.add("com.ralvanix.rhc_free2.premium1");
      // The true flag asks for product details as well as purchases for the listed SKU, and the
      // listener receives the outcome when the query completes.
      helper.queryInventoryAsync(true,list,null,listener);
    } catch  (Exception e) {
      Rlog.recordThrowable(TAG , e);
      callback.onError("Error querying inventory. Another async operation in progress.");
    }
  }

  private void  checkOwnedPremium(){
    try {

      List<String> list = new ArrayList<String>();
      list.add("com.ralvanix.rhc_free2.premium1");
      helper.queryInventoryAsync(true,list,null,new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          Purchase purchase = inventory.getPurchase("com.ralvanix.rhc_free2.premium1");
          // When nothing is owned, the callback is told premium is reset without the stored flag
          // being written.
          if (purchase != null) { //has a purchase.
            consumePurchase(purchase);
          }else{
            callback.onPremiumReset();
          }
        }
      });
    } catch (Exception e) {
      Rlog.recordThrowable(TAG , e);
      callback.onError("Error querying inventory. Another async operation in progress.");
    }

  }

  @Override public void dispose() {
    releaseResources();
  }

  @Override public void onBroadcastReceived() {
    try {
      Rlog.logDebug(TAG , "PurchaseTransporter broadcast received");
      // Uses the overload without SKU lists. It then updates the flag and reports through
      // onInventoryRefreshed rather than onInventoryLoaded.
      helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          if (result.isFailure()) {
            callback.onError("Failed to query inventory: " + result);
            return;
          }
          updatePremiumPref(inventory);
          // update ui accordingly
          callback.onInventoryRefreshed(inventory);
        }
      });
    } catch  (Exception e) {
      Rlog.recordThrowable(TAG , e);
      callback.onError("Error querying inventory. Another async operation in progress.");
    }
  }

  private void updatePremiumPref(Inventory inventory){
    Purchase purchase = inventory.getPurchase("com.ralvanix.rhc_free2.premium1");

    // Premium is stored as true only when the product is owned and passes isPurchaseValid. Any
    // other inventory state clears it.
    if ((purchase != null ) && isPurchaseValid(purchase) ) {
      Prefs.setPremium(App.getInstance(),true);
    }else{
      Prefs.setPremium(App.getInstance(), false);
    }
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception{
    // Returns false before a helper exists. A true result means the helper handled this activity
    // result.
    return  helper != null && helper.handleActivityResult(requestCode,resultCode,data);
  }

  private void releaseResources(){
    try {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
      // for example after a repeated dispose, and that case is only recorded.
      if(this.receiver!=null) {
        context.unregisterReceiver(this.receiver);
      }
    } catch (IllegalArgumentException iae) {
      Rlog.recordThrowable(TAG,iae);
    }
    if (helper != null) helper.dispose();
  }

  public interface BuyInteractorCallback{
    void onInventoryLoaded(Inventory  inventory);
    void onInventoryRefreshed(Inventory  inventory);
    void onPurchaseComplete(Purchase purchase);
    void onError(String error);
    void onPremiumReset();
  }

}

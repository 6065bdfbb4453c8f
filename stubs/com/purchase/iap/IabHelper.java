// Stand-in for Google Play billing (billing is a service that is not rebuilt here). It answers
// unpaid: a SKU is owned only after a test's own call pays, either through pay() or by
// delivering RESULT_OK for the purchase screen. Owned SKUs are kept in the app's preferences,
// so they outlive one helper.
package com.purchase.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    private final Context context;
    private boolean setupDone;
    private String pendingSku;
    private int pendingRequestCode;
    private OnIabPurchaseFinishedListener pendingListener;

    /**
     * The key is ignored here, while the billing helper keeps it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
    }

    private static SharedPreferences owned(Context context) {
        return context.getSharedPreferences("com.purchase.iap.owned", Context.MODE_PRIVATE);
    }

    /** A test's own payment: sku becomes owned by the app until it is consumed. */
    public static void pay(Context context, String sku) {
        owned(context).edit().putBoolean(sku, true).commit();
    }

    /**
     * Always succeeds and calls back before returning, while the billing helper binds to the Play
     * billing service and answers later.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(true));
    }

    public boolean hasFinishSetupDone() {
        return setupDone;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true), new Inventory(owned(context).getAll().keySet()));
    }

    /** Opens the purchase screen for a result with requestCode; the store has no item without a name. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        if (TextUtils.isEmpty(sku)) {
            listener.onIabPurchaseFinished(new IabResult(false), null);
            return;
        }
        pendingSku = sku;
        pendingRequestCode = requestCode;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.purchase.iap.PURCHASE").putExtra("sku", sku), requestCode);
    }

    /** The purchase screen's answer: RESULT_OK pays for the pending SKU, anything else fails. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            pay(context, pendingSku);
            listener.onIabPurchaseFinished(new IabResult(true), new Purchase(pendingSku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(false), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean wasOwned = owned(context).contains(purchase.getSku());
        owned(context).edit().remove(purchase.getSku()).commit();
        listener.onConsumeFinished(purchase, new IabResult(wasOwned));
    }

    public void dispose() throws IabAsyncInProgressException {
        setupDone = false;
        pendingListener = null;
    }
}

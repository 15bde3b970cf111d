/*
 * Runs one subscription billing session for a screen that must implement BillingManagerListener.
 * Once the connection succeeds, it loads details for three SKUs and queries owned subscriptions.
 * That query acknowledges unacknowledged purchases and sends owned ones to handlePurchase; new
 * purchases arrive in onPurchasesUpdated and take the same route. purchase() needs the loaded SKU
 * details, and a plan change also needs the purchase list from an earlier query. Acknowledgement
 * results reach the listener with the token and purchase taken from mPurchase.
 */
package comb.ctrl;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import comb.blackvuec.PTA_Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Play Billing client for subscriptions. It connects on construction, loads three SKUs,
 * acknowledges unacknowledged purchases and reports outcomes to the billing screen that created
 * it.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public interface BillingManagerListener {
        void BillingManagerResult(int resultCode);

        void BillingManagerConsumeResult(int resultCode, String purchaseToken, Purchase purchase);

        // An acknowledgement result goes through this check first; without one it is the result.
        default void BillingManagerConsumeCheck(int resultCode, String purchaseToken, Purchase purchase) {
            BillingManagerConsumeResult(resultCode, purchaseToken, purchase);
        }
    }

    private final String TAG = "BillingManager";
    /**
     * BillingManagerResult receives the loading and failure codes, and the consume callbacks
     * receive the RESULT_* codes. BILLING_MANAGER_FAIL and RESULT_CUNSUME_FAIL are both -1, so
     * they differ only by which callback delivers them.
     */
    public static int BILLING_MANAGER_LOADING_SHOW = 100;
    public static int BILLING_MANAGER_LOADING_HIDE = 101;
    public static int RESULT_RESTORE_PURCHASE = 1000;
    public static int BILLING_MANAGER_FAIL = -1;
    public static int BILLING_MANAGER_GOOGLE_CONNECT_FAIL = -2;
    public static int RESULT_CUNSUME_SUCCESS = 0;
    public static int RESULT_CUNSUME_FAIL = -1;

    private Activity mActivity = null;
    private BillingManagerListener mBillingManagerListener = null;
    private BillingClient mBillingClient;
    private ConsumeResponseListener mConsumeListener;
    private List<SkuDetails> mSkuDetailsList_item;
    private Purchase mPurchase = null;
    private AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = null;
    private PurchasesResponseListener mPurchaseResponseListener = null;
    private List<Purchase> mPurchaseList = null;
    /**
     * Set by checkRestorePurchase and cleared at the end of every purchase query response.
     */
    private boolean mIsRestorePurchaseMode = false;

    /**
     * The activity must implement BillingManagerListener, or the cast throws ClassCastException.
     * The callbacks below read the listener fields when they run, not when they are registered.
     */
    public BillingManager(Activity activity) {
        mActivity = activity;
        mBillingManagerListener = (BillingManagerListener) activity;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log(TAG, "successful connection to google server");
                    getSkuDetailList();
                    // This reads mPurchaseResponseListener when setup finishes; the constructor
                    // assigns that field after startConnection is called.
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, mPurchaseResponseListener);
                } else {
                    Log(TAG, "Failed to connect to google server.\nerror code: " + billingResult.getResponseCode());
                    // After a failed setup this is the only report; this class does not retry the
                    // connection, including after a disconnect.
                    mBillingManagerListener.BillingManagerResult(BILLING_MANAGER_GOOGLE_CONNECT_FAIL);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log(TAG, "Disconnected from google server");
            }
        });

        mConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log(TAG, "ConsumeResponseListener Consume success.    => " + purchaseToken);
                    // Reports the last handled purchase together with the token from the consume
                    // response.
                    mBillingManagerListener.BillingManagerConsumeResult(RESULT_CUNSUME_SUCCESS, purchaseToken, mPurchase);
                } else {
                    Log(TAG, "ConsumeResponseListener Consume fail.  error code (" + billingResult.getResponseCode() + "), purchaseToken = " + purchaseToken);
                    mBillingManagerListener.BillingManagerConsumeResult(RESULT_CUNSUME_FAIL, "", null);
                }
            }
        };

        mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // The token and purchase come from mPurchase, the purchase last passed to
                // handlePurchase, not from the billing result.
                String purchaseToken = mPurchase.getPurchaseToken();
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log(TAG, "Consume success.    => " + purchaseToken);
                    mBillingManagerListener.BillingManagerConsumeCheck(RESULT_CUNSUME_SUCCESS, purchaseToken, mPurchase);
                } else {
                    Log(TAG, "Consume fail.  error code (" + billingResult.getResponseCode() + "), purchaseToken = " + purchaseToken);
                    // On failure the listener gets an empty token and a null purchase.
                    mBillingManagerListener.BillingManagerConsumeCheck(RESULT_CUNSUME_FAIL, "", null);
                }
            }
        };

        mPurchaseResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // Kept for purchase(), which looks up the old subscription's token here when
                // changing plans.
                mPurchaseList = list;
                // Each unacknowledged purchase is acknowledged and requests the loading indicator,
                // once per purchase. An acknowledged PURCHASED one goes to handlePurchase, which
                // reports RESULT_RESTORE_PURCHASE in restore mode.
                for (int i = 0; i < mPurchaseList.size(); i++) {
                    Purchase purchase = mPurchaseList.get(i);
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        mBillingClient.acknowledgePurchase(params, mAcknowledgePurchaseResponseListener);
                        mBillingManagerListener.BillingManagerResult(BILLING_MANAGER_LOADING_SHOW);
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        handlePurchase(mPurchaseList.get(i));
                    }
                }
                // Cleared after the loop, so restore reporting covers only the purchases handled
                // in this response.
                mIsRestorePurchaseMode = false;
            }
        };
    }

    /**
     * Refreshes mPurchaseList and acknowledges unacknowledged subscriptions without reporting
     * restores.
     */
    public void getPurchaseList() {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, mPurchaseResponseListener);
    }

    /**
     * Same query, but acknowledged PURCHASED subscriptions are also reported to the listener as
     * RESULT_RESTORE_PURCHASE.
     */
    public void checkRestorePurchase() {
        mIsRestorePurchaseMode = true;
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, mPurchaseResponseListener);
    }


    /**
     * mSkuDetailsList_item is set only on an OK response with a non-null list; until then
     * purchase() does nothing.
     */
    private void getSkuDetailList() {
        List<String> SKUList = new ArrayList<String>();
        SKUList.add("android_smart1");
        SKUList.add("android_smart2");
        SKUList.add("android_smart3");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(SKUList).setType(BillingClient.SkuType.SUBS);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList == null) {
                        Log(TAG, "Product information does not exist.");
                        return;
                    }
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        SkuDetails details = skuDetailsList.get(i);
                        Log(TAG, details.getSku() + ": " + details.getTitle() + ", " + details.getPrice());
                        Log(TAG, details.getOriginalJson());
                    }
                    mSkuDetailsList_item = skuDetailsList;
                } else {
                    Log(TAG, "An error occurred while retrieving product information.\nerror code: " + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * With an empty oldSku it starts a plain purchase of sku; otherwise it changes the
     * subscription that owns oldSku. Example: for sku "android_smart2" and oldSku
     * "android_smart1", the first purchase in mPurchaseList whose SKUs include android_smart1
     * supplies its token, and the flow replaces that subscription using
     * IMMEDIATE_WITH_TIME_PRORATION. An empty list or no match reports BILLING_MANAGER_FAIL and
     * launches nothing.
     */
    public void purchase(String sku, String oldSku, Activity activity, String accountId) {
        if (mSkuDetailsList_item != null) {
            SkuDetails skuDetails = null;
            boolean bFindSku = false;
            for (int i = 0; i < mSkuDetailsList_item.size(); i++) {
                skuDetails = mSkuDetailsList_item.get(i);
                if (skuDetails.getSku().equals(sku)) {
                    bFindSku = true;
                    break;
                }
            }
            // An unknown sku leaves skuDetails null rather than the last entry checked.
            if (!bFindSku) {
                skuDetails = null;
            }

            BillingFlowParams flowParams = null;
            if (oldSku == null || oldSku.isEmpty()) {
                flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            } else if (mPurchaseList != null) {
                int lPurchaseListsize = mPurchaseList.size();
                if (lPurchaseListsize <= 0) {
                    mBillingManagerListener.BillingManagerResult(BILLING_MANAGER_FAIL);
                    return;
                }

                String oldPurchaseToken = "";
                for (int i = 0; i < lPurchaseListsize; i++) {
                    Purchase purchase = mPurchaseList.get(i);
                    ArrayList<String> skulists = purchase.getSkus();
                    // The inner break leaves only the SKU loop; the check below stops the outer
                    // loop at the first match.
                    for (int j = 0; j < skulists.size(); j++) {
                        if (oldSku.compareTo(skulists.get(j)) == 0) {
                            oldPurchaseToken = purchase.getPurchaseToken();
                            break;
                        }
                    }
                    if (!oldPurchaseToken.isEmpty()) {
                        break;
                    }
                }
                if (oldPurchaseToken.isEmpty()){
                    mBillingManagerListener.BillingManagerResult(BILLING_MANAGER_FAIL);
                    return;
                }

                BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldSkuPurchaseToken(oldPurchaseToken)
                        .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                        .build();
                flowParams = BillingFlowParams.newBuilder().setSubscriptionUpdateParams(subscriptionUpdateParams).setSkuDetails(skuDetails).build();
            }
            mBillingClient.launchBillingFlow(activity, flowParams);
        }
    }

    /**
     * Only PURCHASED purchases are handled; pending and other states are ignored. mPurchase is
     * stored first so the acknowledgement callback reports this purchase.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            mPurchase = purchase;

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(params, mAcknowledgePurchaseResponseListener);
            } else if (mIsRestorePurchaseMode) {
                mBillingManagerListener.BillingManagerConsumeResult(RESULT_RESTORE_PURCHASE, mPurchase.getPurchaseToken(), mPurchase);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log(TAG, "Payment success.");
            mBillingManagerListener.BillingManagerResult(BILLING_MANAGER_LOADING_SHOW);
            for (Purchase purchase : purchases) {
                Log(TAG, "purchases: " + purchases);
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log(TAG, "Payment canceled by user");
        } else {
            Log(TAG, "Cancel payment. end code: " + billingResult.getResponseCode());
            int result = billingResult.getResponseCode();
        }
    }

    /**
     * Writes to the application log at level "d".
     */
    private void Log(String tag, String msg) {
        PTA_Application.log("d", tag, msg);
    }
}

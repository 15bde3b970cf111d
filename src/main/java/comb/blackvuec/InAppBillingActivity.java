/*
 * Runs the subscription upgrade screens. It swaps the subscription info, plan choice and account
 * fragments in one container, and it drives a purchase through BillingManager and CloudController.
 * From the next-step button, the chosen tier becomes a SKU and a payload is requested from the
 * server; the payload response starts BillingManager.purchase, the purchase result is sent for
 * server verification, subscription info is read again, and a success dialog ends the activity
 * with IN_APP_BILLING_OK. Restore takes a parallel path: checkRestorePurchase, then
 * reqRestorePurchase, then a fresh subscription-info read. The static mOldSku, mPayload,
 * mCunsumeResult and mHandler carry state between these asynchronous callbacks, and UI work from
 * callbacks is posted to mHandler.
 */
package comb.blackvuec;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import comb.ctrl.BillingManager;
import comb.ctrl.CloudAPIManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.fragment.AccountSettingsDisplay;
import comb.fragment.SubscriptionChoosePlan;
import comb.fragment.SubscriptionInfo;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.TitleBar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud responses arrive in cloudControllerResult, keyed by request type. BillingManager receives
 * this activity in its constructor and in purchase(), and its outcomes come back through
 * BillingManagerResult and BillingManagerConsumeResult. CloudAPIManagerResult and onClick have
 * empty bodies, so those callbacks change nothing here.
 */
public class InAppBillingActivity extends AppCompatActivity implements CloudController.CloudControllerListener, View.OnClickListener, CloudController.InAppBillingListener, CloudAPIManager.CloudAPIManagerListener, BillingManager.BillingManagerListener {
    private final String TAG  = "InAppBilling";

    private ActionBar mActionBar;
    private CloudController mCloudCtr = null;
    private ProgressDialog progress_dialog;

    /**
     * Result code passed to setResult when the flow ends normally. back() uses it from the info,
     * change-plan and plan screens, and so does the button of the dialog shown after a purchase or
     * restore.
     */
    public static final int     IN_APP_BILLING_OK                                   = 1000000;
    /**
     * Screen modes passed to replaceFragment and stored in mCurMode; the next-step button and
     * back() branch on them, and onCreate picks the first one from the "GOTO" extra.
     */
    public static final int     SUBSCRIPTION_INFO_FOR_UPGRADE                       = 100;
    public static final int     SUBSCRIPTION_CHOOSE_PLAN                            = 101;
    public static final int     SUBSCRIPTION_CHANGE_PLAN                            = 102;

    /**
     * Info-screen variants: replaceFragment shows SubscriptionInfo for them with the bottom button
     * area and the restore button both hidden.
     */
    public static final int     SUBSCRIPTION_INFO_FREE                              = 111;
    public static final int     SUBSCRIPTION_INFO_SMART                             = 112;

    /**
     * Tier values returned by SubscriptionChoosePlan.getCurChooseSubscription(); 1, 2 and 3 become
     * the SKUs android_smart1, android_smart2 and android_smart3 in the next-step handler.
     */
    public static final int     SUBSCRIPTION_FREE                                   = 0;
    public static final int     SUBSCRIPTION_SMART_1                                = 1;
    public static final int     SUBSCRIPTION_SMART_2                                = 2;
    public static final int     SUBSCRIPTION_SMART_3                                = 3;

    /**
     * Local plan types derived from the server's servicePlanID in cloudControllerResult and pushed
     * to the plan-choice fragment through setSubscribingType; back() also compares some of them
     * with mCurMode.
     */
    public static final int     SUBSCRIPTION_PLAN_FREE                              = 5;
    public static final int     SUBSCRIPTION_PLAN_BASIC                             = 6;
    public static final int     SUBSCRIPTION_PLAN_SMART                             = 7;
    public static final int     SUBSCRIPTION_PLAN_B2B                               = 8;
    public static final int     SUBSCRIPTION_PLAN_FLEET                             = 9;
    public static final int     SUBSCRIPTION_PLAN_NEW_SMART_1                       = 11;
    public static final int     SUBSCRIPTION_PLAN_NEW_SMART_2                       = 12;
    public static final int     SUBSCRIPTION_PLAN_NEW_SMART_3                       = 13;

    public static final int     TICKET_PLAN_BASIC                                   = 20;
    public static final int     TICKET_PLAN_SMART                                   = 21;
    public static final int     TICKET_PLAN_FLEET                                   = 22;

    /**
     * SKU and billing type of the purchase being started. The next-step handler sets them, and the
     * payload response reads them again when it posts inAppBillingPurchase.
     */
    private String mPurchaseSKU = "";
    private String mBillingType = "";
    /**
     * Last purchase handed to BillingManagerConsumeResult on the success path.
     */
    private Purchase mPurchase = null;
    private String mVerifyPayload = "";
    /**
     * Static, so it lives beyond one activity instance. Holds the SKU of the active smart plan, or
     * "" for any other plan, and is rewritten on every successful subscription-info response. It
     * is sent with the payload request, the purchase and the verification; when it equals the
     * newly chosen SKU no purchase is started.
     */
    private static String mOldSku = "";
    /**
     * Payload taken from the server's payload response. It goes to the store purchase and then to
     * subscriptionVerification, and is cleared to "" once verification has been requested.
     */
    private static String mPayload = "";
    /**
     * Static guard for BillingManagerConsumeCheck: it is RESULT_CUNSUME_SUCCESS while a success
     * delivery is pending, and each delivered result sets it back to RESULT_CUNSUME_FAIL.
     */
    private static int mCunsumeResult = BillingManager.RESULT_CUNSUME_FAIL;

    /**
     * Created in initInAppBilling during onCreate; the restore button and inAppBillingPurchase
     * both call into it.
     */
    BillingManager mBillingManager = null;

    /**
     * Product data filled by loadItemList from the raw store_product_list JSON resource; the title
     * and info lists start null.
     */
    private List<String> mProductList = new ArrayList<String>();
    private ArrayList<String> mItemTitleList = null;
    private ArrayList<storeItemInfo> mStoreItemInfoList = null;
    private JSONArray mProductListData = null;

    private JSONArray mServicePlanListData = null;

    /**
     * Static handler created in onCreate, so posted work runs on the main looper.
     * BillingManagerConsumeCheck clears its whole queue when a consume success arrives, which also
     * drops any other runnables still waiting in it.
     */
    private static Handler mHandler;
    private ArrayList<servicePlanInfo> mServicePlanInfoList = null;

    /**
     * Value holder for one service plan, with the price and limits parsed to numbers once at
     * construction.
     */
    static class servicePlanInfo {
        String title;
        String planType;
        float basePrice;
        int baseLiveTime;
        int baseDownload;
        int baseStorage;

        /**
         * All numeric arguments are parsed here. For example "9.99" becomes 9.99f and "30" becomes
         * 30, while non-numeric text such as "" makes the constructor throw NumberFormatException.
         */
        public servicePlanInfo(String title, String planType, String basePrice, String baseLiveTime, String baseDownload, String baseStorage) {
            this.title = title;
            this.planType = planType;
            this.basePrice = Float.valueOf(basePrice);
            this.baseLiveTime = Integer.valueOf(baseLiveTime);
            this.baseDownload = Integer.valueOf(baseDownload);
            this.baseStorage = Integer.valueOf(baseStorage);
        }

        public String getTitle() {
            return title;
        }

        public String getPlanType() {
            return planType;
        }

        public float getBasePrice() {
            return basePrice;
        }

        public int getBaseLiveTime() {
            return baseLiveTime;
        }

        public int getBaseDownload() {
            return baseDownload;
        }

        public int getBaseStorage() {
            return baseStorage;
        }
    }

    /**
     * Value holder for one store product built by loadItemList from the id, title, description,
     * price and billing_type keys; every field, price included, stays a string.
     */
    static class storeItemInfo {
        String id;
        String title;
        String description;
        String price;
        String billingType;

        public storeItemInfo(String id, String title, String description, String price, String billingType) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.price = price;
            this.billingType = billingType;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String getBillingType() {
            return billingType;
        }
    }

    /**
     * Private modes stored in mCurMode alongside the public ones. Their values 0–4 and 10 stay
     * apart from 5–13 and 100–112, because back() compares mCurMode against all of these groups.
     */
    private final int PLAN = 0;
    private final int STARTER = 1;
    private final int LIVE_TICKET = 2;
    private final int CAMERA_TICKET = 3;
    private final int SUBSCRIPTION_PLAN = 4;
    private final int ACCOUNT_INFO = 10;

    /**
     * Plan type derived from the last subscription-info response; it stays free until a response
     * with BC_ERR_OK arrives.
     */
    private int mSubscribingType = SUBSCRIPTION_PLAN_FREE;
    /**
     * Current screen mode. It stays PLAN (0) until replaceFragment first runs, and onCreate skips
     * that call when the "GOTO" extra has none of the handled values.
     */
    private int mCurMode = PLAN;

    private Fragment mCurFragment = null;
    private SubscriptionInfo mSubscriptionInfoFragment = null;
    private SubscriptionChoosePlan mSubscriptionChoosePlanFragment = null;

    /**
     * Written by gotoSubscriptionPage; back() from ACCOUNT_INFO uses it to pick the screen to
     * return to.
     */
    private int mSelectSubscriptionType = SUBSCRIPTION_PLAN_FREE;

    /**
     * JSON text of the account response, handed to AccountSettingsDisplay when ACCOUNT_INFO is
     * shown.
     */
    private String mAccountInfoStr = "";

    /**
     * Payment OS type: checkSubscriptionOSType accepts "" or "android" and blocks anything else,
     * and the subscription-info handler sets "android" whenever the response carries a
     * servicePlanID.
     */
    String mSubscriptionOSType = "";
    /**
     * When false, checkSubscriptionOSType stops every purchase and shows the payment-method
     * message instead.
     */
    private boolean mGooglePlaySignCheck = true;

    private TitleBar mTitleBar = null;

    private View mActionbarUnderLine = null;
    private View mUnderButtonBg = null;
    private Button mBtnNextStep = null;
    private View mBtnRestorePurchase = null;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * The home action calls back(), so the toolbar button and the hardware back key navigate the
     * same way.
     */
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar_billing);
        mActionBar.setTitle(getResources().getString(R.string.add_paid_features));
        mActionBar.setHomeAction(new HomeAction());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        PTA_Application.setStatusBarColor(this);
        initActionBar();

        // Registers this activity as the controller's in-app billing listener; onResume fetches
        // the controller again.
        mCloudCtr = CloudController.getCloudController(this);
        mCloudCtr.setInAppBillingListener(this);

        // Created before initButtons and replaceFragment, because replaceFragment sends a cloud
        // request whose response branch posts to this handler.
        mHandler = new Handler();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // BillingManager and the buttons must exist before replaceFragment runs, since it sets the
        // buttons' text and visibility.
        initInAppBilling();
        initButtons();

        // Intent 수신을 위해
        final Intent intent = getIntent();

        // The "GOTO" extra picks the first screen: 401 change plan, 400 upgrade info, 402 free
        // info, 403 smart info. Any other value, including 0 when extras exist but the key is
        // absent, shows no fragment and leaves mCurMode at PLAN. With no extras at all the upgrade
        // info screen is shown.
        if(intent.getExtras() != null) {
            int gotoType = intent.getExtras().getInt("GOTO");
            if(gotoType == 401) {
                replaceFragment(SUBSCRIPTION_CHANGE_PLAN);
            }
            else if(gotoType == 400) {
                replaceFragment(SUBSCRIPTION_INFO_FOR_UPGRADE);
            }
            else if(gotoType == 402) {
                replaceFragment(SUBSCRIPTION_INFO_FREE);
            }
            else if(gotoType == 403) {
                replaceFragment(SUBSCRIPTION_INFO_SMART);
            }
        }
        else {
            replaceFragment(SUBSCRIPTION_INFO_FOR_UPGRADE);
        }

    }

    @Override
    public void onResume() {
        mCloudCtr = CloudController.getCloudController(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Enables or disables the next-step button; replaceFragment enables it whenever the upgrade
     * info screen is shown.
     */
    public void setNextStepBtnStatus(boolean enable) {
        mBtnNextStep.setEnabled(enable);
    }
    private void initButtons(){

        mActionbarUnderLine = (View)findViewById(R.id.view_subscription_actionbar_underline);
        mUnderButtonBg = (View)findViewById(R.id.view_subscription_underbutton);

        mBtnNextStep = (Button) findViewById(R.id.btn_subscription_next_step);
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // From upgrade info the button only moves to plan choice, and only when the
                // network check passes; a failed check has already shown its own dialog.
                if(mCurMode == SUBSCRIPTION_INFO_FOR_UPGRADE) {
                    if(networkConnectionCheck() == NETWORK_CHECK_OK) {
                        replaceFragment(SUBSCRIPTION_CHOOSE_PLAN);
                    }
                }
                else if(mCurMode == SUBSCRIPTION_CHOOSE_PLAN || mCurMode == SUBSCRIPTION_CHANGE_PLAN) {
					// Choosing and changing a plan share one purchase start. A failed OS-type or
					// payment-method check shows its own dialog and ends the click.
					if(!checkSubscriptionOSType()) {
						return;
					}

					// start payment workflow for smart subscription plan
					if(networkConnectionCheck() == NETWORK_CHECK_OK) {
						// The chosen tier is turned into a SKU below. When the selection matches
						// none of the three tiers, mPurchaseSKU keeps whatever value it held
						// before.
						int selectedSub = mSubscriptionChoosePlanFragment.getCurChooseSubscription();
                        String referralCode = mSubscriptionChoosePlanFragment.getReferralCode();
						if(selectedSub == SUBSCRIPTION_SMART_1) {
							mPurchaseSKU = "android_smart1";
						}
                        else if (selectedSub == SUBSCRIPTION_SMART_2) {
                            mPurchaseSKU = "android_smart2";
                        }
                        else if (selectedSub == SUBSCRIPTION_SMART_3) {
                            mPurchaseSKU = "android_smart3";
                        }

						mBillingType = "subs";
						// Example: with servicePlanID 10002 active, mOldSku is "android_smart2".
						// Choosing tier 2 again shows the already-active dialog. Choosing tier 3
						// requests a payload for "android_smart3" with old SKU "android_smart2",
						// and the flow continues in the CLOUD_RESULT_GET_SUBSCRIPTION_PAYLOAD
						// branch.
						if(mPurchaseSKU.compareTo(mOldSku) == 0) {
							showAlreadyActiveSubscriptionMsg();
						}
						else {
							mCloudCtr.getSubscriptionPayload(mPurchaseSKU, mOldSku, referralCode);
							// This progress indicator is dismissed when the payload response
							// arrives, whatever its result.
							createCustomProgress("", getResources().getString(R.string.please_wait));
						}
					}
                }
            }
        });

		// The restore flow shows the loading indicator here. It is hidden later by the restore
		// error path, by the dialog shown after restore, or by the no-purchase branch of
		// BillingManagerConsumeResult.
		mBtnRestorePurchase = (View)findViewById(R.id.btn_subscription_restore_purchase);
		mBtnRestorePurchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                PTA_Application.showLoading(InAppBillingActivity.this, true);
                mBillingManager.checkRestorePurchase();
			}

		});

    }

    private void initInAppBilling() {

        mBillingManager = new BillingManager(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if(mGooglePlaySignCheck == false) {

		}

    }

    /**
     * Starts the store purchase with the SKU, the current mOldSku and the server payload; the
     * billingType argument is not passed on.
     */
    private void inAppBillingPurchase(String pcs, String payload, String billingType) {
        mBillingManager.purchase(pcs, mOldSku, this , payload);
    }

    /**
     * Each branch handles one request type. Most dismiss the progress indicator first, and every
     * dialog or screen change is posted to mHandler.
     */
    @Override
    public void cloudControllerResult(int requestType, int resultType, String jsonData) {
        // The payload response for this request type carries a numeric status. 200 with
        // {"payload": ...} stores the trimmed payload and posts the purchase; any other status
        // goes to showGetPayloadErrorMessage.
        if(requestType == CloudController.CLOUD_RESULT_GET_IN_APP_BILLING_PAYLOAD) {
            destroyCustomProgress();

            if(resultType == 200) {
                try {
                    JSONObject typeJson = new JSONObject(jsonData);
                    mPayload = typeJson.getString("payload").trim();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inAppBillingPurchase(mPurchaseSKU, mPayload, mBillingType);
                        }
                    });
                }
                catch(JSONException e) {

                }
            }
            else {
                showGetPayloadErrorMessage(resultType);
            }
        }
        else if(requestType == CloudController.CLOUD_RESULT_IN_APP_BILLING_VERIFICATION) {
            destroyCustomProgress();

            if (resultType == 200) {
                final String msg = getString(R.string.purchase_success);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCustomDialog(msg);
                    }
                });

            } else {
                showPurchaseVerificationErrorMessage(resultType);
            }
        }
        else if(requestType == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            destroyCustomProgress();

            if(resultType == 406) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("GOTO", 11);
                        setResult(999, resultIntent);

                        finish();
                    }
                });
            }
            else if(resultType != 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("GOTO", 9);
                        setResult(999, resultIntent);

                        finish();
                    }
                });

            }
        }
        else if(requestType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO || requestType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING || requestType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_RESTORE) {
            destroyCustomProgress();

            String resultCode = "";
            String message = "";

            try {
                JSONObject subscriptionInfoJson = new JSONObject(jsonData);
                resultCode = subscriptionInfoJson.getString("resultcode");
                message = subscriptionInfoJson.getString("message");

                if(resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject response = subscriptionInfoJson.getJSONObject("response");

                    // Read with getInt, so a response without "cancelled" throws JSONException and
                    // ends in showCloudResultMessage before any plan field is stored.
                    int cancelled = response.getInt("cancelled");   // 0, 1

                    int servicePlanID = 1;  // default Free
                    if (response.has("servicePlanID")) {
                        servicePlanID = response.getInt("servicePlanID");
                    }

                    String lastPaymentType = "android";
                    if (response.has("paymentMethod")) {
                        lastPaymentType = response.getString("paymentMethod");
                    }
                    // optBoolean yields false when "registered" is absent.
                    boolean mRegistered = response.optBoolean("registered");

                    CloudPasswordController cloudPasswordController = CloudPasswordController.getCloudPasswordController(this);

                    // Without servicePlanID the account is stored as free through the one-argument
                    // setSubscribingType(1), and mSubscriptionOSType is left unchanged.
                    if(!response.has("servicePlanID")) {
                        mSubscribingType = SUBSCRIPTION_PLAN_FREE;
                        cloudPasswordController.setSubscribingType(1);
                        cloudPasswordController.setEnableGpsTracking("false");
                        cloudPasswordController.setIsFleetUserType("false");
                        mOldSku = "";
                    }
                    else {
                        mSubscriptionOSType = "android";
                        // The three-argument form receives the raw plan ID, the payment method
                        // (which defaults to "android") and the registered flag.
                        cloudPasswordController.setSubscribingType(servicePlanID, lastPaymentType, mRegistered);

                        // map the server's service plan ID to the local subscription type
                        if(servicePlanID == 1) {
                            // The IDs are tested in order: 1 free; 1004 basic; 1005 smart;
                            // 4001–4029, 20001–20999 and 30001–30999 fleet; 10001–10003 the new
                            // smart tiers; 50001–50999 free; anything else B2B with the fleet flag
                            // on. Example: 4030 misses every range and becomes B2B. Only the new
                            // smart tiers set a non-empty mOldSku.
                            mSubscribingType = SUBSCRIPTION_PLAN_FREE;
                            cloudPasswordController.setEnableGpsTracking("false");
                            cloudPasswordController.setIsFleetUserType("false");
                            mOldSku = "";
                        }
                        else if(servicePlanID == 1004) {
                            mSubscribingType = SUBSCRIPTION_PLAN_BASIC;
                            cloudPasswordController.setEnableGpsTracking("true");
                            cloudPasswordController.setIsFleetUserType("false");
                            mOldSku = "";
                        }
                        else if (servicePlanID == 1005) {
                            mSubscribingType = SUBSCRIPTION_PLAN_SMART;
                            cloudPasswordController.setEnableGpsTracking("true");
                            mOldSku = "";
                            cloudPasswordController.setIsFleetUserType("false");
                        }
                        else if ((servicePlanID >= 4001) && (servicePlanID < 4030)) {
                            mSubscribingType = SUBSCRIPTION_PLAN_FLEET;
                            cloudPasswordController.setEnableGpsTracking("true");
                            mOldSku = "";
                            cloudPasswordController.setIsFleetUserType("true");
                        }
                        else if (servicePlanID == 10001) {
                            mSubscribingType = SUBSCRIPTION_PLAN_NEW_SMART_1;
                            cloudPasswordController.setEnableGpsTracking("true");
                            mOldSku = "android_smart1";
                            cloudPasswordController.setIsFleetUserType("false");
                            // For the new smart tiers the camera limit equals the tier number (1,
                            // 2 or 3); every call passes -1 as the second argument.
                            int mCameraLimit = 1;
                            cloudPasswordController.setRegisteredCameraCount(mCameraLimit, -1);
                        }
                        else if (servicePlanID == 10002) {
                            mSubscribingType = SUBSCRIPTION_PLAN_NEW_SMART_2;
                            cloudPasswordController.setEnableGpsTracking("true");
                            mOldSku = "android_smart2";
                            cloudPasswordController.setIsFleetUserType("false");
                            int mCameraLimit = 2;
                            cloudPasswordController.setRegisteredCameraCount(mCameraLimit, -1);
                        }
                        else if (servicePlanID == 10003) {
                            mSubscribingType = SUBSCRIPTION_PLAN_NEW_SMART_3;
                            cloudPasswordController.setEnableGpsTracking("true");
                            mOldSku = "android_smart3";
                            cloudPasswordController.setIsFleetUserType("false");
                            int mCameraLimit = 3;
                            cloudPasswordController.setRegisteredCameraCount(mCameraLimit, -1);
                        }
                        else if ((servicePlanID >= 20001) && (servicePlanID < 21000)) {
                            mSubscribingType = SUBSCRIPTION_PLAN_FLEET;
                            cloudPasswordController.setEnableGpsTracking("true");
                            mOldSku = "";
                            cloudPasswordController.setIsFleetUserType("true");
                        }
                        else if ((servicePlanID >= 30001) && (servicePlanID < 31000)) {
                            mSubscribingType = SUBSCRIPTION_PLAN_FLEET;
                            cloudPasswordController.setEnableGpsTracking("true");
                            mOldSku = "";
                            cloudPasswordController.setIsFleetUserType("true");
                        }
                        else if ((servicePlanID >= 50001) && (servicePlanID < 51000)) {
                            mSubscribingType = SUBSCRIPTION_PLAN_FREE;
                            cloudPasswordController.setEnableGpsTracking("false");
                            mOldSku = "";
                            cloudPasswordController.setIsFleetUserType("false");
                        }
                        else {
                            // Fallback for every ID not matched above, including gaps such as 1006
                            // or 10004.
                            mSubscribingType = SUBSCRIPTION_PLAN_B2B;
                            cloudPasswordController.setEnableGpsTracking("true");
                            cloudPasswordController.setIsFleetUserType("true");
                            mOldSku = "";
                        }
                    }

                    // Posted, and guarded against null, because the plan-choice fragment exists
                    // only after replaceFragment has shown a choose or change screen.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run(){
                            if(mSubscriptionChoosePlanFragment != null){
                                mSubscriptionChoosePlanFragment.setSubscribingType(mSubscribingType);
                            }
                        }
                    });

                     // Only the after-billing and after-restore requests end the flow. After 500
                     // ms they hide the loading indicator and show a dialog whose button finishes
                     // with IN_APP_BILLING_OK; the plain request sent on entering plan choice
                     // shows nothing.
                     if( requestType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING || requestType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_RESTORE){
                         final String msg;
                         if(requestType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING) {
                             msg = getString(R.string.purchase_success);
                         }
                         else {
                             msg = getString(R.string.restore_d1);
                         }

                         mHandler.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 PTA_Application.showLoading(InAppBillingActivity.this, false);
                                 View.OnClickListener listener = new Button.OnClickListener() {
                                     @Override
                                     public void onClick(final View view) {
                                         Intent intent = new Intent();
                                         setResult(InAppBillingActivity.IN_APP_BILLING_OK, intent);
                                         finish();
                                     }
                                 };
                                 CustomDialog dialog = new CustomDialog(InAppBillingActivity.this, 0, "", msg, listener, false);
                                 dialog.setButtonText(getString(R.string.string_yes),
                                         getString(R.string.string_no));
                                 dialog.show();
                             }
                         }, 500);
                    }
                }
                else {
                    // A non-OK result code goes to the generic mapper, and so does a
                    // JSONException. If parsing failed before resultcode was read, resultCode is
                    // "" and the mapper ends at failed_please_try_again.
                    showCloudResultMessage(requestType, resultCode, message);
                }
            }
            catch(JSONException e) {
                showCloudResultMessage(requestType, resultCode, message);
            }
        }
        else if(requestType == CloudController.CLOUD_RESULT_GET_SUBSCRIPTION_PAYLOAD) {
            destroyCustomProgress();

            String resultCode = "";
            String message = "";
            try {
                JSONObject typeJson = new JSONObject(jsonData);
                resultCode = typeJson.getString("resultcode");
                message = typeJson.getString("message");
                if(resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject response = typeJson.getJSONObject("response");
                    mPayload = response.getString("payload");

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inAppBillingPurchase(mPurchaseSKU, mPayload, mBillingType);
                        }
                    });
                }
                else {
                    showGetSubscriptionPayloadErrorMessage(resultCode, message);
                }
            }
            catch(JSONException e) {
                showGetSubscriptionPayloadErrorMessage(resultCode, message);
            }
        }
        else if(requestType == CloudController.CLOUD_RESULT_SUBSCRIPTION_VERIFICATION) {
            String resultCode = "";
            try {
                JSONObject typeJson = new JSONObject(jsonData);
                resultCode = typeJson.getString("resultcode");
                if(resultCode.compareTo("BC_ERR_OK") == 0) {
                    mCloudCtr.getSubscriptionInfo(CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING);
                }
                else {
                    destroyCustomProgress();

                    showSubscriptionPurchaseVerificationErrorMessage(resultCode);
                }

            }
            catch(JSONException e) {
                destroyCustomProgress();

                showSubscriptionPurchaseVerificationErrorMessage(resultCode);
            }
        }
        else if(requestType == CloudController.CLOUD_RESULT_GET_USER_ACCOUNT_INFO) {
            destroyCustomProgress();

            String resultCode = "";
            String message = "";
            try {
                JSONObject subscriptionInfoJson = new JSONObject(jsonData);
                resultCode = subscriptionInfoJson.getString("resultcode");
                message = subscriptionInfoJson.getString("message");
                if(resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject response = subscriptionInfoJson.getJSONObject("response");
                    mAccountInfoStr = response.toString();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(ACCOUNT_INFO);
                        }
                    });
                }
            }
            catch(JSONException e) {
            }
        }
        else if (requestType == CloudController.CLOUD_RESULT_REQ_RESTORE_PURCHASE) {
            String resultCode = "";
            String message = "";

            try {
                JSONObject subscriptionInfoJson = new JSONObject(jsonData);
                resultCode = subscriptionInfoJson.getString("resultcode");
                message = subscriptionInfoJson.getString("message");
                if(resultCode.compareTo("BC_ERR_OK") == 0) {
                    mCloudCtr.getSubscriptionInfo(CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_RESTORE);
                    return;
                }

                showRestroePurchaseErrorMessage(resultCode, message);
            }
            catch(JSONException e) {
                showRestroePurchaseErrorMessage(resultCode, message);
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showLoading(InAppBillingActivity.this, false);
                }
            });
        }
    }

    /**
     * Maps the payload result code and the exact, case-sensitive message text to a dialog, with
     * purchase_fail as the default. For BC_ERR_UNAVAILABLE, the messages "Already have
     * subscription", "Can not change plan" and "Unsupported service" show the already-active
     * dialog instead and return. Example: BC_ERR_UNAVAILABLE with any other message keeps
     * purchase_fail.
     */
    private void showGetSubscriptionPayloadErrorMessage(String resultCode, String message) {
        String msg = getString(R.string.purchase_fail);

        if(resultCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
            msg = getString(R.string.error_invalid_parameter);
        }
        else if(resultCode.compareTo("BC_ERR_UNAVAILABLE") == 0) {
            if(message.compareTo("Item is not exist") == 0) {
                msg = getString(R.string.product_no_longer_exists);
            }
            else if(message.compareTo("Already have subscription") == 0 || message.compareTo("Can not change plan") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlreadyActiveSubscriptionMsg();
                    }
                });

                return;
            }
            else if(message.compareTo("Payment ostype is different") == 0 || message.compareTo("Unsupported os type") == 0 || message.compareTo("Not supported ostype") == 0) {
                msg = getString(R.string.iap_os_error_android);
            }
            else if(message.compareTo("Unsupported service") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlreadyActiveSubscriptionMsg();
                    }
                });

                return;
            }
        }
        else if(resultCode.compareTo("BC_ERR_INVALID_DATA") == 0) {
            if(message.compareTo("Not supported ostype") == 0) {
                msg = getString(R.string.iap_os_error_android);
            }
        }
        else if(resultCode.compareTo("BC_ERR_SERVER") == 0) {
            msg = getString(R.string.error_server_error);
        }
        else if(resultCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
            msg = getString(R.string.purchase_error_msg_1_new);
        }

        final String errmsg = msg;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCustomDialog(errmsg);
            }
        });
    }

    /**
     * Maps the verification result code to a dialog; BC_ERR_INVALID_DATA, BC_ERR_SIGNATURE and
     * unrecognised codes all give purchase_verification_fail.
     */
    private void showSubscriptionPurchaseVerificationErrorMessage(String resultCode) {
        String msg = "";
        if(resultCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
            msg = getString(R.string.error_invalid_parameter);
        }
        else if(resultCode.compareTo("BC_ERR_INVALID_DATA") == 0) {
            msg = getString(R.string.purchase_verification_fail);
        }
        else if(resultCode.compareTo("BC_ERR_SIGNATURE") == 0) {
            msg = getString(R.string.purchase_verification_fail);
        }
        else if(resultCode.compareTo("BC_ERR_SERVER") == 0) {
            msg = getString(R.string.error_server_error);
        }
        else if(resultCode.compareTo("BC_ERR_UNAVAILABLE") == 0) {
            msg = getString(R.string.product_no_longer_exists);
            return;
        }
        else {
            msg = getString(R.string.purchase_verification_fail);
        }

        final String errmsg = msg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCustomDialog(errmsg);
            }
        });
    }

    /**
     * Maps numeric payload statuses: 400, 444, 500, 446 and 450 each have their own text, 448 and
     * 449 show the already-active dialog instead, and every other status gives purchase_fail.
     */
    private void showGetPayloadErrorMessage(int errorCode) {
        String msg = getString(R.string.purchase_fail);
        if(errorCode == 400) {
            msg = getString(R.string.error_invalid_parameter);
        }
        else if(errorCode == 444) {
            msg = getString(R.string.product_no_longer_exists);
        }
        else if(errorCode == 500) {
            msg = getString(R.string.error_server_error);
        }
        else if(errorCode == 446) {
            msg = getString(R.string.limited_to_3_camera_slots_per_account);
        }
        else if(errorCode == 450) {
            msg = getString(R.string.purchase_error_msg_1);
        }
        else if(errorCode == 448 || errorCode == 449)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAlreadyActiveSubscriptionMsg();
                }
            });

            return;
        }
        final String errmsg = msg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCustomDialog(errmsg);
            }
        });
    }

    /**
     * Only 400 and 500 have their own texts here; 440, 441, 442 and any other status all give
     * purchase_verification_fail.
     */
    private void showPurchaseVerificationErrorMessage(int errorCode) {
        String msg = "";
        if (errorCode == 400) {
            msg = getString(R.string.error_invalid_parameter);
        } else if (errorCode == 440) {
            msg = getString(R.string.purchase_verification_fail);
        } else if (errorCode == 441) {
            msg = getString(R.string.purchase_verification_fail);
        } else if (errorCode == 442) {
            msg = getString(R.string.purchase_verification_fail);
        } else if (errorCode == 500) {
            msg = getString(R.string.error_server_error);
        } else {
            msg = getString(R.string.purchase_verification_fail);
        }
        final String errmsg = msg;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCustomDialog(errmsg);
            }
        });
    }

    /**
     * Restore errors appear as a toast rather than a dialog. BC_ERR_UNAVAILABLE and
     * BC_ERR_DUPLICATED both look at the message text, and "Already have subscription" or "Data
     * already exists" show the restore_d3 dialog instead and return.
     */
    private void showRestroePurchaseErrorMessage(String resultCode, String message) {
        String msg = getString(R.string.purchase_fail);

        if(resultCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
            msg = getString(R.string.error_invalid_parameter);
        }
        else if(resultCode.compareTo("BC_ERR_UNAVAILABLE") == 0 || resultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
            if(message.compareTo("Item is not exist") == 0) {
                msg = getString(R.string.product_no_longer_exists);
            }
            else if(message.compareTo("Already have subscription") == 0 || message.compareTo("Data already exists") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog dialog = new CustomDialog(InAppBillingActivity.this, 0, "",
                                getString(R.string.restore_d3), true, false);
                        dialog.show();
                    }
                });

                return;
            }
            else if(message.compareTo("Payment ostype is different") == 0 || message.compareTo("Unsupported os type") == 0 || message.compareTo("Not supported ostype") == 0) {
                msg = getString(R.string.iap_os_error_android);
            }
        }
        else if(resultCode.compareTo("BC_ERR_SERVER") == 0) {
            msg = getString(R.string.error_server_error);
        }

        final String purchaseErrorMsg = msg;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PTA_Application.showCustomToast(InAppBillingActivity.this, purchaseErrorMsg);
            }
        });
    }

    private void showCustomDialog(String message) {
        CustomDialog dialog = new CustomDialog(this, 0, "", message, true, false);
        dialog.show();
    }

    /**
     * Thin wrappers around PTA_Application's progress indicator. destroyCustomProgress takes no
     * handle, so each create is paired with a destroy in the matching response branch.
     */
    void createCustomProgress(String tmp1, String tmp2) {

        PTA_Application.createCustomProgress(this, tmp1, tmp2);
    }

    void destroyCustomProgress() {

        PTA_Application.destroyCustomProgress();
    }

    /**
     * Reads a raw resource as UTF-8 and puts a "\n" after every line, including the last. A read
     * failure prints the stack trace and yields "", which the JSON parser in loadItemList then
     * rejects.
     */
    private String readTextRaw(int rid) {
        try {
            InputStream is = this.getResources().openRawResource(rid);
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder text = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                    text.append("\n");
                }
                is.close();
                return text.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Expects an object with a numeric "count" string and a "product" array whose entries have id,
     * title, description, price and billing_type. It appends to mItemTitleList and
     * mStoreItemInfoList, which must already be allocated.
     */
    private void loadItemList() {
        try {
            JSONObject jsonObject = new JSONObject(readTextRaw(R.raw.store_product_list));

            String countNumStr = jsonObject.getString("count").trim();
            int countNum = Integer.valueOf(countNumStr).intValue();
            // A count of 0 shows an empty dialog and adds nothing.
            if(countNum == 0) {
                showCustomDialog("");
                return;
            }

            mProductListData = jsonObject.getJSONArray("product");
            // Example: count "3" with only two products shows an empty dialog and leaves both
            // lists untouched.
            if(countNum != mProductListData.length()) {
                showCustomDialog("");
                return;
            }

            for(int i = 0; i < countNum; i++) {
                JSONObject productInfo = mProductListData.getJSONObject(i);

                String tmp = productInfo.getString("title");
                mItemTitleList.add(tmp);
                mStoreItemInfoList.add(new storeItemInfo(     productInfo.getString("id"),
                                                                            productInfo.getString("title"),
                                                                            productInfo.getString("description"),
                                                                            productInfo.getString("price"),
                                                                            productInfo.getString("billing_type") ) );
            }
        }
        catch(JSONException e) {
            // A parse error in the middle of the loop dismisses the progress and keeps the entries
            // already appended.
            destroyCustomProgress();
            return;
        }
        catch(NumberFormatException e) {
            destroyCustomProgress();
            return;
        }
    }

    /**
     * Returns true only when the payment OS type is "" or "android" and mGooglePlaySignCheck is
     * true; each failing check posts its own dialog.
     */
    private boolean checkSubscriptionOSType() {

		if(!mSubscriptionOSType.isEmpty() && mSubscriptionOSType.compareTo("android") != 0) {
            String msg = getString(R.string.iap_os_error_android);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showCustomDialog(msg);
                }
            });

			return false;
		}

        if(mGooglePlaySignCheck != true) {
            String msg = getString(R.string.check_your_payment_method_android);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showCustomDialog(msg);
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Opens InfoActivity in terms_and_conditions mode with request code 0, so its result reaches
     * onActivityResult.
     */
    private void showTermsAndPolicesActivity(){

        Intent intent = new Intent(this, InfoActivity.class);
        intent.putExtra("mode", "terms_and_conditions");
        startActivityForResult(intent, 0);
    }

    /**
     * Resets the bottom button area to visible and the restore button to hidden, then lets the
     * mode branch adjust them. Every call adds a new animated transaction to the back stack.
     */
    public void replaceFragment(int mode){
        android.app.FragmentTransaction trans = getFragmentManager().beginTransaction();
        Fragment tn = null;
        mUnderButtonBg.setVisibility(View.VISIBLE);
		mBtnRestorePurchase.setVisibility(View.GONE);

        // The upgrade info screen is the only mode that shows the restore button, and it always
        // re-enables the next-step button.
        if(mode == SUBSCRIPTION_INFO_FOR_UPGRADE){
            mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            mSubscriptionInfoFragment	= SubscriptionInfo.newInstance(this);
            mSubscriptionInfoFragment.setCurMode(mode);
            tn = mSubscriptionInfoFragment;
            mBtnNextStep.setText(getString(R.string.get_started));
            mActionBar.setTitle(getString(R.string.upgrade_plan2));
            mActionbarUnderLine.setVisibility(View.GONE);
            mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
            setNextStepBtnStatus(true);
			mBtnRestorePurchase.setVisibility(View.VISIBLE);
        }
        else if(mode == SUBSCRIPTION_INFO_FREE || mode == SUBSCRIPTION_INFO_SMART){
            mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            mSubscriptionInfoFragment	= SubscriptionInfo.newInstance(this);
            mSubscriptionInfoFragment.setCurMode(mode);
            mBtnNextStep.setText(getString(R.string.get_started));
            mActionBar.setTitle(getString(R.string.subscription_plans));
            mActionbarUnderLine.setVisibility(View.GONE);
            mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
            mUnderButtonBg.setVisibility(View.GONE);
            tn = mSubscriptionInfoFragment;
        }
        else if(mode == SUBSCRIPTION_CHOOSE_PLAN || mode == SUBSCRIPTION_CHANGE_PLAN){
            mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
            mSubscriptionChoosePlanFragment	= SubscriptionChoosePlan.newInstance(this);
            mSubscriptionChoosePlanFragment.setCurMode(mode);
            tn = mSubscriptionChoosePlanFragment;

            createCustomProgress("", getResources().getString(R.string.please_wait));
            mCloudCtr.getSubscriptionInfo(CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO);

            // The mode-specific checks below run last, so for both plan modes their title and
            // button text are what finally show.
            if(!mOldSku.isEmpty()) {
                mBtnNextStep.setText(getString(R.string.done));
                mActionBar.setTitle(getString(R.string.change_the_number_of_cameras));
            }

            mActionbarUnderLine.setVisibility(View.VISIBLE);
            mActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));

            if(mode == SUBSCRIPTION_CHOOSE_PLAN) {
                mActionBar.setTitle(getString(R.string.upgrade_plan2));
                mBtnNextStep.setText(getString(R.string.get_started));
            }
            else if(mode == SUBSCRIPTION_CHANGE_PLAN) {
                mActionBar.setTitle(getString(R.string.change_the_number_of_cameras));
                mBtnNextStep.setText(getString(R.string.change));
            }
        }
        else if(mode == ACCOUNT_INFO) {

            // The account screen is built from the JSON stored in mAccountInfoStr, and calls
            // back() first when no fragment has been shown yet.
            AccountSettingsDisplay accountSettingsDisplay = AccountSettingsDisplay.newInstance(mAccountInfoStr, mCloudCtr);
            mActionBar.setTitle(getResources().getString(R.string.account_info));

            if (mCurFragment == null) {
                back();
            }

            tn = accountSettingsDisplay;
        }

        // The mode and fragment are recorded before the commit, so getCurMode and back() see the
        // new screen at once.
        mCurMode = mode;
        mCurFragment = tn;

        trans.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
        trans.replace(R.id.fragment_place_container_billing, tn);
        // The back key never pops these entries, because onKeyDown routes every back press to
        // back(), which picks the next screen itself.
        trans.addToBackStack(null);
        trans.commit();
    }

    public int getCurMode(){
        return mCurMode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back press goes through back(), and every key, back included, returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return false;
    }
    /**
     * The info screens, change plan, PLAN and SUBSCRIPTION_PLAN finish with IN_APP_BILLING_OK.
     * Choose plan returns to upgrade info, the basic, smart, fleet and free plan modes go to
     * SUBSCRIPTION_PLAN, and account info returns according to mSelectSubscriptionType. Example:
     * an activity started with GOTO 999 is still in PLAN mode, so back finishes it.
     */
    public void back() {

        if(mCurMode == SUBSCRIPTION_INFO_FOR_UPGRADE || mCurMode == SUBSCRIPTION_INFO_FREE || mCurMode == SUBSCRIPTION_INFO_SMART){
            Intent resultIntent = new Intent();
            setResult(IN_APP_BILLING_OK, resultIntent);
            finish();
        }
        else if(mCurMode == SUBSCRIPTION_CHOOSE_PLAN) {
            replaceFragment(SUBSCRIPTION_INFO_FOR_UPGRADE);
        }
        else if(mCurMode == SUBSCRIPTION_CHANGE_PLAN) {
            Intent resultIntent = new Intent();
            setResult(IN_APP_BILLING_OK, resultIntent);
            finish();
        }
        else if(mCurMode == PLAN) {
            Intent resultIntent = new Intent();
            setResult(IN_APP_BILLING_OK, resultIntent);
            finish();
        }
        else if(mCurMode == SUBSCRIPTION_PLAN) {
            Intent resultIntent = new Intent();
            setResult(IN_APP_BILLING_OK, resultIntent);
            finish();
        }
        else if(mCurMode == SUBSCRIPTION_PLAN_FREE || mCurMode == SUBSCRIPTION_PLAN_BASIC ||  mCurMode == SUBSCRIPTION_PLAN_SMART || mCurMode == SUBSCRIPTION_PLAN_FLEET){
            replaceFragment(SUBSCRIPTION_PLAN);
        }
        else if(mCurMode == ACCOUNT_INFO) {
            if(mSelectSubscriptionType == SUBSCRIPTION_PLAN_BASIC) {
                replaceFragment(SUBSCRIPTION_PLAN_BASIC);
            }
            else if(mSelectSubscriptionType == SUBSCRIPTION_PLAN_SMART) {
                replaceFragment(SUBSCRIPTION_PLAN_SMART);
            }
            else {
                replaceFragment(SUBSCRIPTION_PLAN);
            }
        }

    }

    /**
     * Return values of networkConnectionCheck; callers go on only for NETWORK_CHECK_OK.
     */
    private int NETWORK_CHECK_OK = 0;
    private int NETWORK_CHECK_BLACKVUE = 1;
    private int NETWORK_CHECK_NOT_CONNECT = 2;

    /**
     * isConnectedBlackVueAP() is tested first, so while it reports true the online check is never
     * reached. Each failing check shows its own dialog before returning.
     */
    private int networkConnectionCheck() {

        if(PTA_Application.isConnectedBlackVueAP()) {
            String dialogMessage = getString(R.string.only_mobile_network_function);

            new CustomDialog(InAppBillingActivity.this, 0, "",
                    dialogMessage, true, false).show();

            return NETWORK_CHECK_BLACKVUE;
        }

        if(PTA_Application.isOnline()) {
            return NETWORK_CHECK_OK;
        }

        String dialogMessage = getString(R.string.not_in_network);
        new CustomDialog(InAppBillingActivity.this, R.drawable.dinfo, "",
                dialogMessage, true, false).show();

        return NETWORK_CHECK_NOT_CONNECT;
    }

    /**
     * The confirm button finishes the activity with result 999 and GOTO 910 so the caller can
     * react.
     */
    private void showAlreadyActiveSubscriptionMsg() {
        String dialogMessage = getString(R.string.iap_desc2);

        View.OnClickListener listener = new Button.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("GOTO", 910);
                setResult(999, resultIntent);
                finish();
            }
        };

        CustomDialog dialog = new CustomDialog(InAppBillingActivity.this, 0, "", dialogMessage, listener, true);
        dialog.setButtonText(getString(R.string.string_yes),
                getString(R.string.string_no));
        dialog.show();
    }

    /**
     * Records the selection after replacing the screen so back() from ACCOUNT_INFO can return to
     * it; any other plan type does nothing.
     */
    private void gotoSubscriptionPage(int subscribingType) {
        if(subscribingType == SUBSCRIPTION_PLAN_BASIC) {
            replaceFragment(SUBSCRIPTION_PLAN_BASIC);
            mSelectSubscriptionType = SUBSCRIPTION_PLAN_BASIC;
        }
        else if(subscribingType == SUBSCRIPTION_PLAN_SMART) {
            replaceFragment(SUBSCRIPTION_PLAN_SMART);
            mSelectSubscriptionType = SUBSCRIPTION_PLAN_SMART;
        }
        else if(subscribingType == SUBSCRIPTION_PLAN_FLEET) {
            replaceFragment(SUBSCRIPTION_PLAN_FLEET);
            mSelectSubscriptionType = SUBSCRIPTION_PLAN_FLEET;
        }
    }

    /**
     * Acts only on the upgrade info screen; in any other mode the request is ignored.
     */
    public void setShowUnderButton(boolean isShow) {
        if(mCurMode == SUBSCRIPTION_INFO_FOR_UPGRADE) {
            if(isShow == true) {
                mUnderButtonBg.setVisibility(View.VISIBLE);
            }
            else {
                mUnderButtonBg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {


    }

    /**
     * First looks for a success text by request type, then for an error text by result code. If
     * neither gives a text, a per-request failure text is used, with failed_please_try_again last.
     * Example: a subscription-info request with BC_ERR_SERVER shows error_server_error, while an
     * unknown code falls through to failed_please_try_again.
     */
    private void showCloudResultMessage(int resultTypeNum, String resultCode, String response) {
        String msg = "";

        if(resultCode.compareTo("BC_ERR_OK") == 0) {
            if(resultTypeNum == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE || resultTypeNum == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE) {
                msg = getString(R.string.settings_saved_successfully);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                msg = getString(R.string.camera_share_info_save_success);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                msg = getString(R.string.camera_name_change_success);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                msg = getString(R.string.gcm_dereg_success_msg);
            }
        }
        else {
            if(resultCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0 ||
                    resultCode.compareTo("BC_ERR_SIGNATURE") == 0 ||
                    resultCode.compareTo("BC_ERR_INVALID_DATA") == 0 ||
                    resultCode.compareTo("BC_ERR_AUTHENTICATION") == 0) {
                msg = getString(R.string.error_invalid_parameter);
            }
            else if(resultCode.compareTo("BC_ERR_SERVER") == 0) {
                msg = getString(R.string.error_server_error);
            }
            else if(resultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                msg = getString(R.string.camera_reg_error_already_reg);
            }
            else if(resultCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                msg = getString(R.string.camera_reg_count_over);
			}
			else if(resultCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0) {
                msg = getString(R.string.upgrade_subscription_plan);
            }
            else if(resultCode.compareTo("BC_ERR_B2B_EXPIRED") == 0) {
                msg = "This Account is Not B2B";
            }
            else if(resultCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0) {
                msg = "This request has already expired.";
            }
            else if(resultCode.compareTo("BC_ERR_BLACK_LIST") == 0) {
                msg = "Black List.";
            }
        }

        if(msg.isEmpty()) {
            if(resultTypeNum == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
                msg = getString(R.string.camera_reg_fail);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) {
                msg = getString(R.string.failed_to_save);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                msg = getString(R.string.camera_share_setting_fail);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                msg = getString(R.string.camera_name_change_fail);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
                msg = getString(R.string.gcm_reg_fail_msg);
            }
            else if(resultTypeNum == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                msg = getString(R.string.gcm_dereg_fail_msg);
            }
            else {
                msg = getString(R.string.failed_please_try_again);
            }
        }

        final String errMsg = msg;
        mHandler.post(new Runnable() {
            @Override
            public void run(){
                CustomDialog dialog = new CustomDialog(InAppBillingActivity.this, 0, "",
                        errMsg, true, false);
                dialog.show();
            }
        });
    }

    @Override
	public void BillingManagerResult(int result) {
        // FAIL shows the iap_desc2 dialog. GOOGLE_CONNECT_FAIL shows a non-cancelable dialog whose
        // button finishes the activity. LOADING_SHOW shows the loading indicator unless the
        // activity is already finishing.
        if(result == BillingManager.BILLING_MANAGER_FAIL) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = getString(R.string.iap_desc2);

                    CustomDialog dialog = new CustomDialog(InAppBillingActivity.this, 0, "",
                            msg, true, false);
                    dialog.show();
                }
            });
        }
        else if(result == BillingManager.BILLING_MANAGER_GOOGLE_CONNECT_FAIL) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener listener = new Button.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            finish();
                        }
                    };
                    String msg = getString(R.string.please_try_again);
                    CustomDialog dialog = new CustomDialog(InAppBillingActivity.this, 0, "", msg, listener, false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }
        else if(result == BillingManager.BILLING_MANAGER_LOADING_SHOW) {
            mHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                  if (!isFinishing()) {
                                      PTA_Application.showLoading(InAppBillingActivity.this, true);
                                  }
                              }
                          });

        }
    }

    // Only the first success is delivered; pending results are replaced and delivered after a delay.
    public void BillingManagerConsumeCheck(final int result, final String token, final Purchase purchase) {
        // Example: a success at 0 ms sets the flag, clears the queue and delivers at 3000 ms, and
        // a second success at 1000 ms is ignored. A failure at 0 ms followed by a success at 1000
        // ms loses the failure and delivers the success at 4000 ms.
        if(result == BillingManager.RESULT_CUNSUME_SUCCESS) {
            synchronized (this) {
                if(mCunsumeResult == BillingManager.RESULT_CUNSUME_SUCCESS) {
                    return;
                }

                mCunsumeResult = BillingManager.RESULT_CUNSUME_SUCCESS;
                mHandler.removeCallbacksAndMessages(null);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BillingManagerConsumeResult(result, token, purchase);
                    // Resetting after delivery lets a later purchase's success pass the guard
                    // again.
                    mCunsumeResult = BillingManager.RESULT_CUNSUME_FAIL;
                }
            }, 3000);
        }
        else {
            // The failure path only reads the flag without the lock, and drops the failure while a
            // success is pending.
            if(mCunsumeResult == BillingManager.RESULT_CUNSUME_SUCCESS) {
                return;

            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BillingManagerConsumeResult(result, token, purchase);
                    mCunsumeResult = BillingManager.RESULT_CUNSUME_FAIL;
                }
            }, 3000);

        }
    }

    @Override
    public void BillingManagerConsumeResult(int result, String token, Purchase purchase) {


        if(result == BillingManager.RESULT_CUNSUME_FAIL) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showLoading(InAppBillingActivity.this, false);
                    String msg = getString(R.string.purchase_fail);
                    PTA_Application.showToastMessage(msg);
                }
            });
        }
        else if(result == BillingManager.RESULT_RESTORE_PURCHASE) {
            // Restore with no purchase found hides the loading indicator right away and shows the
            // s_restore_d2_android dialog.
            if(purchase == null) {
                PTA_Application.showLoading(this, false);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog dialog = new CustomDialog(InAppBillingActivity.this, 0, "",
                                getString(R.string.s_restore_d2_android), true, false);
                        dialog.setButtonText(getString(R.string.string_yes),
                                getString(R.string.string_no));
                        dialog.show();
                    }
                });
            }
            else {
                // The store's original JSON goes to the server, and the reply arrives in the
                // CLOUD_RESULT_REQ_RESTORE_PURCHASE branch.
                mCloudCtr.reqRestorePurchase(purchase.getOriginalJson());
            }

        }
        else {
            // On the success path, the signature and original JSON are sent for verification
            // together with the payload and mOldSku; the reply arrives in the
            // CLOUD_RESULT_SUBSCRIPTION_VERIFICATION branch.
            mPurchase = purchase;
            purchase.getAccountIdentifiers().getObfuscatedAccountId();
            String siguture = purchase.getSignature();
            String orderData = purchase.getOriginalJson();

            mBillingManager.getPurchaseList();
            mCloudCtr.subscriptionVerification(siguture, orderData, mPayload, mOldSku);

            // Cleared once sent, so the next purchase needs a fresh payload from the server.
            mPayload = "";

            // Swaps the loading indicator for the progress indicator, which the verification or
            // subscription-info response branch dismisses.
            mHandler.post(new Runnable() {
                @Override
                public void run(){
                    PTA_Application.showLoading(InAppBillingActivity.this, false);
                    createCustomProgress("", getResources().getString(R.string.please_wait));
                }
            });
        }
    }

    @Override
    public void CloudAPIManagerResult(String url, int responseCode, String jsonData) {

    }

    /**
     * Toolbar home button that uses the back drawables and runs back(), the same navigation as the
     * hardware back key.
     */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction(){
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }
        @Override
        public void performAction(View view) {
            back();
        }
    }

}

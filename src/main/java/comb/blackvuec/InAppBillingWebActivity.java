/*
 * Hosts a subscription web page in a WebView and carries out Google Play subscription purchases
 * and restores that the page requests. onCreate builds the page URL from intent extras, then asks
 * the cloud for the current subscription, which refreshes mOldSku. Page scripts call the Webviewer
 * bridge. A purchase runs startPurchase, a server payload request, BillingManager.purchase,
 * BillingManagerConsumeCheck and server verification, then fetches a new JWT key and the
 * subscription again before finishing with a result. mPurchaseSKU, mOldSku, mPayload and
 * mJWTNewKeyAfter carry state between these asynchronous callbacks, and dialog work is posted to
 * mHandler.
 */
package comb.blackvuec;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import comb.ctrl.AppFlavor;
import comb.ctrl.BillingManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed to CloudController.getCloudController, set as its in-app billing listener
 * and handed to the BillingManager constructor. Cloud replies reach cloudControllerResult and
 * inAppBillingResult; Play billing events reach the BillingManager* callbacks.
 */
public class InAppBillingWebActivity extends AppCompatActivity implements CloudController.CloudControllerListener, View.OnClickListener
    , CloudController.InAppBillingListener, BillingManager.BillingManagerListener{

    private final String TAG = "InAppBilling";

    /********************************************************************************************************************************
     * 그룹명: 상수정의
     *******************************************************************************************************************************/
    public static final int IN_APP_BILLING_OK = 1000000;
    /**
     * These are the result codes returned through setResult. IN_APP_BILLING_OK follows a confirmed
     * restore, PURCHASE_OK follows a verified purchase and carries a PURCHASE_PLAN_SKU extra, and
     * BACK is returned when the user leaves. Offline, session and coupon redirects instead use
     * result 999 with a GOTO extra.
     */
    public static final int IN_APP_BILLING_PURCHASE_OK = 1000001;
    public static final int IN_APP_BILLING_BACK = 1000002;

    /********************************************************************************************************************************
     * 그룹명: DATA
     *******************************************************************************************************************************/
    CloudController mCloudCtr = null;
    /**
     * onCreate obtains this with a null argument. The URL builders read the subscription type and
     * JWT from it, while inAppBillingResult fetches the controller again with this activity to
     * store refreshed subscription data.
     */
    CloudPasswordController mPasswordCtr = null;

    /**
     * onCreate creates this on the activity's thread, and because the field is static every
     * instance shares it. Bridge methods and controller callbacks post dialogs and purchase steps
     * here so they run on that thread.
     */
    private static Handler mHandler;
    /**
     * startPurchase sets this from the page's plan label. The payload reply reads it to start the
     * Play purchase, and it is returned as PURCHASE_PLAN_SKU once a purchase is verified.
     */
    private String mPurchaseSKU = "";
    /**
     * startPurchase only ever sets this to "subs".
     */
    private String mBillingType = "";
    /**
     * Holds the SKU of the plan held now; it is empty for free, coupon and unmapped plans. The URL
     * builder sets it first from intent extras, then the server's subscription info replaces it.
     * startPurchase compares against it, and it is sent with both the purchase and its
     * verification.
     */
    private static String mOldSku = "";
    /**
     * Holds the server payload for the pending purchase. It is handed to BillingManager.purchase
     * and to subscriptionVerification, then cleared.
     */
    private static String mPayload = "";

    private ProgressDialog progress_dialog;


    /********************************************************************************************************************************
     *  GOOGLE PLAY BILLING
     *******************************************************************************************************************************/
    BillingManager mBillingManager = null;

    /**
     * Set to "android" whenever the subscription info carries a servicePlanID.
     */
    String mSubscriptionOSType = "";
    /**
     * True when the PROMOTION extra is true or PTA_Application.isPromotionTime() returns true.
     */
    private boolean mPromotionMode = false;

    /********************************************************************************************************************************
     * 그룹명: VIEW
     *******************************************************************************************************************************/
    private WebView mInAppBillingWebView = null;
    /**
     * Gets the same settings and the same bridge object as the billing WebView, so scripts in
     * either page reach the same Webviewer methods.
     */
    private WebView mInAppCouponWebView = null;

    /********************************************************************************************************************************
     * jwt_newKey 전송 이후에 실행동작을 지정하기 위한 변수
     *******************************************************************************************************************************/
    private int mJWTNewKeyAfter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_web);

        PTA_Application.setStatusBarColor(this);

        // The cloud controller is told to send billing results here before any request below is
        // made. mHandler must exist before a bridge call or callback can post to it.
        mCloudCtr = CloudController.getCloudController(this);
        mCloudCtr.setInAppBillingListener(this);
        mPasswordCtr = CloudPasswordController.getCloudPasswordController(null);
        mHandler = new Handler();

        mInAppBillingWebView = (WebView) findViewById(R.id.web_inapp_billing);
        mInAppBillingWebView.setBackgroundColor(Color.TRANSPARENT);
        mInAppCouponWebView = (WebView) findViewById(R.id.web_inapp_coupon);
        mInAppCouponWebView.setBackgroundColor(Color.TRANSPARENT);

        // JavaScript and DOM storage are enabled so the page's scripts can run and call the Java
        // bridge. The bridge is exposed to them as the global object Webviewer.
        WebSettings webSettings = mInAppBillingWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A single bridge instance serves both WebViews, so its calls reach this activity's shared
        // fields regardless of which page made them.
        InAppBillingBridge bridge = new InAppBillingBridge();
        mInAppBillingWebView.addJavascriptInterface(bridge, "Webviewer");

        webSettings = mInAppCouponWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mInAppCouponWebView.addJavascriptInterface(bridge, "Webviewer");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // mBillingManager is created before the page loads, so it exists by the time a script
        // calls restorePurchase or a payload reply starts a purchase.
        initInAppBilling();

        Intent intent = getIntent();
        String urlStr = CloudController.SUBSCRIPTION_WEB_URL;
        // With no extras the page opens at the bare SUBSCRIPTION_WEB_URL, with no query and
        // mOldSku left as it was. Otherwise the app flavor picks which builder runs, and both
        // builders also set mOldSku.
        if(intent.getExtras() != null){
            if(AppFlavor.isBlackVue()){
                urlStr = getUrlStr(intent);
            }else {
                urlStr = getUrlStr_Fleeta(intent);
            }
        }

        mInAppBillingWebView.loadUrl(urlStr);

        // A PROMOTION extra of true wins. Otherwise, and when there are no extras at all, the
        // application's promotion-time check decides.
        if(intent.getExtras() != null){
            mPromotionMode = intent.getExtras().getBoolean("PROMOTION", false);
            if(mPromotionMode == false){
                mPromotionMode = PTA_Application.isPromotionTime();
            }
        }else{
            mPromotionMode = PTA_Application.isPromotionTime();
        }

        // mJWTNewKeyAfter records which subscription-info result type to request.
        // cloudControllerResult reuses it when a new JWT key arrives, and purchases and restores
        // overwrite it with their AFTER_* type before asking for the key. This first request
        // refreshes mOldSku from the server.
        mJWTNewKeyAfter = CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO;
        mCloudCtr.getSubscriptionInfo(mJWTNewKeyAfter);

        // registerForActivityResult must be called before the activity reaches STARTED, so both
        // launchers are registered here in onCreate.
        initActivityResultLauncher();
    }

    // 현재 플랜과 등록된 Cloud Camera 수에 따라 구독 웹페이지 URL을 만든다.
    private String getUrlStr(Intent intent){
        // Extras are read with these defaults: curSubscrivingType 0, selectSubscrivingType -1,
        // firstPurchase true and limit type -1. The query always carries user_plan, purchased,
        // lang, dark, token_type, email and both tokens. Depending on the branches it may also
        // carry coupon and init_plan.
        String urlStr;
        boolean fleetUser = intent.getBooleanExtra("isFleetUser", false);
        int curSubscribingType = intent.getIntExtra("curSubscrivingType", 0);
        int selectSubscribingType = intent.getIntExtra("selectSubscrivingType", -1);
        boolean firstPurchase = intent.getBooleanExtra("firstPurchase", true);
        boolean inCameraReg = intent.getBooleanExtra("inCameraReg", false);
        boolean upgradePlanByLimit = intent.getBooleanExtra("upgradePlanByLimit", false);
        int upgradePlanLimitType = intent.getIntExtra("upgradePlan_limitType", -1);

        // The suggested plan size adds the device limit and the Wi-Fi device count, both static
        // fields of CloudListCameraActivity. With 3 and 2 it is 5.
        int deviceCount = CloudListCameraActivity.mDeviceCountLimit + CloudListCameraActivity.mDeviceCurrentCountWifi;
        int  _curType = 0;          // 0: free, 1: lite, 2: smart

        // _curType groups the plan code. 11001–11015 is lite (1), 10001–10015 is smart (2), and
        // anything else, including 1 and 0, stays free (0). For example, 10007 gives 2.
        if(curSubscribingType >= 11001 && curSubscribingType <= 11015){
            _curType = 1;
        }else if(curSubscribingType >= 10001 && curSubscribingType <= 10015){
            _curType = 2;
        }


        urlStr = CloudController.SUBSCRIPTION_WEB_URL;
        // A fleet user, code 1 or an unrecognised code leaves mOldSku empty, so the same-SKU check
        // in startPurchase cannot match. A lite or smart code yields both the user_plan value and
        // the SKU: 11003 gives user_plan=lite3 and android_lite3, and 10012 gives smart12 and
        // android_smart12.
        if(fleetUser){
            urlStr = urlStr + "user_plan=fleet";
            mOldSku = "";
        }else {
            if(curSubscribingType == 1){
                urlStr = urlStr + "user_plan=free";
                mOldSku = "";
            }else{
                if(curSubscribingType >= 11001 && curSubscribingType <= 11015){
                    urlStr = urlStr + "user_plan=" + "lite" + (curSubscribingType % 11000);
                    mOldSku = "android_lite" + (curSubscribingType % 11000);
                }else if(curSubscribingType >= 10001 && curSubscribingType <= 10015){
                    urlStr = urlStr + "user_plan=" + "smart" + (curSubscribingType % 10000);
                    mOldSku = "android_smart" + (curSubscribingType % 10000);
                }else{
                    urlStr = urlStr + "user_plan=free"; // default값으로 free 플랜을 표시하게 한다.
                    mOldSku = "";
                }
            }
        }

        // Coupon subscribers get coupon=true and an empty mOldSku, whatever plan was chosen above.
        String paymentType = mPasswordCtr.getSubscriptionType();        // 쿠폰 사용자는 coupon 파라미터를 추가한다.
        if(paymentType.compareTo("coupon") == 0){
            urlStr = urlStr + "&coupon=true";
            mOldSku = "";
        }

        // Camera-registration mode suggests one step up from the current plan. Code 1 gives lite2,
        // 11003 gives lite4 and 10014 gives smart15. 11015 and 10015, the top of their ranges,
        // give fleet. Any other code adds no init_plan.
        if(inCameraReg){
            // 현재 플랜의 다음 단계 플랜을 제안한다.
            if(curSubscribingType == 1){
                String value = "lite2";
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType >= 11001 && curSubscribingType <= 11014){
                String value = "lite" + (curSubscribingType % 11000 + 1);
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType == 11015){
                String value = "fleet";
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType >= 10001 && curSubscribingType <= 10014){
                String value = "smart" + (curSubscribingType % 10000 + 1);
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType == 10015){
                String value = "fleet";
                urlStr = urlStr + "&init_plan=" + value;
            }

        }else{
            // Upgrade plan by limit 처럼 강제로 처리될 것이 아니면, 등록된 Cloud Camera 수에 따라 Suggested Plan을 적용한다.
            // 1. Free plan 사용자
            if(upgradePlanByLimit) {
                // In upgrade-by-limit mode, more than 15 devices always suggests fleet. A free
                // user (code 1) gets lite<deviceCount> for limit type 0 and smart<deviceCount> for
                // 1 or 2. A lite user gets smart<deviceCount> for 1 or 2. Any other combination,
                // such as a smart user or limit type -1, adds no init_plan.
                if (deviceCount > 15) {
                    String value = "fleet";
                    urlStr = urlStr + "&init_plan=" + value;
                } else if (curSubscribingType == 1) {
                    if (upgradePlanLimitType == 0) {    // lite mode 에서 한계초과를 경험한 경우
                        String value = "lite" + deviceCount;
                        urlStr = urlStr + "&init_plan=" + value;
                    } else if (upgradePlanLimitType == 1) { // smart mode 에서 한계초과를 경험한 경우
                        String value = "smart" + deviceCount;
                        urlStr = urlStr + "&init_plan=" + value;
                    } else if (upgradePlanLimitType == 2) { // smart mode 로의 이동
                        String value = "smart" + deviceCount;
                        urlStr = urlStr + "&init_plan=" + value;
                    }

                } else if (curSubscribingType >= 11001 && curSubscribingType <= 11015) {         // 2. Lite plan 사용자
                    if (deviceCount > 15) {
                        String value = "fleet";
                        urlStr = urlStr + "&init_plan=" + value;
                    } else {
                        if (upgradePlanLimitType == 1) { // smart mode 로의 이동
                            String value = "smart" + deviceCount;
                            urlStr = urlStr + "&init_plan=" + value;
                        } else if (upgradePlanLimitType == 2) { // smart mode 로의 이동
                            String value = "smart" + deviceCount;
                            urlStr = urlStr + "&init_plan=" + value;
                        }
                    }
                }
            }else{ // default case
                if (deviceCount > 15) {     // 플랜업그레이드 할 수 있는 최대상품 fleet이므로 무조건 fleet로 설정되도록 한다.
                    String value = "fleet";
                    urlStr = urlStr + "&init_plan=" + value;
                }
                else if (CloudListCameraActivity.mDeviceCurrentCountWifi == 0) {
                    if (_curType == 0) { // free plan
                        String value = "lite1";
                        urlStr = urlStr + "&init_plan=" + value;
                    } else if (_curType == 1) { // lite plan
                        String value = "smart" + CloudListCameraActivity.mDeviceCountLimit;
                        urlStr = urlStr + "&init_plan=" + value;
                    } else if (_curType == 2) { // smart plan
                        String value = "fleet";
                        urlStr = urlStr + "&init_plan=" + value;
                    }
                }
                else {
                    // Otherwise the suggestion keeps the tier but sizes it to deviceCount. Only a
                    // free user whose selectSubscribingType is 100000 is offered smart instead of
                    // lite. A limit of 3 plus 2 Wi-Fi devices gives lite5 for a lite user and
                    // smart5 for a smart user.
                    if (_curType == 0) { // free plan
                        if(selectSubscribingType == 100000){
                            String value = "smart" + deviceCount;
                            urlStr = urlStr + "&init_plan=" + value;
                        }else {
                            String value = "lite" + deviceCount;
                            urlStr = urlStr + "&init_plan=" + value;
                        }
                    } else if (_curType == 1) { // lite plan
                            String value = "lite" + deviceCount;
                            urlStr = urlStr + "&init_plan=" + value;
                    } else if (_curType == 2) { // smart plan
                        String value = "smart" + deviceCount;
                        urlStr = urlStr + "&init_plan=" + value;
                    }
                }
            }
        }

        // firstPurchase defaults to true, so without the extra the page receives purchased=0.
        if(firstPurchase == true) {
            urlStr = urlStr + "&purchased=0";
        }else{
            urlStr = urlStr + "&purchased=1";
        }


        // The app's language code and dark-mode flag are passed so the page can match the app;
        // dark is appended as true or false.
        String lang = PTA_Application.getLanguageCode();
        urlStr = urlStr + "&lang=" + lang;

        boolean isDark = PTA_Application.isDarkMode;
        urlStr = urlStr + "&dark=" + isDark;

        // Uri.encode with "@" allowed leaves the email's at sign literal. The user token and JWT
        // are fully percent-encoded, so characters such as + or = cannot split the query.
        urlStr = urlStr + "&token_type=app&email=" + Uri.encode(mCloudCtr.getUserEmail(), "@")
                + "&user_token=" + Uri.encode(mCloudCtr.getUserToken())
                + "&jwt_token=" + Uri.encode(mPasswordCtr.getJSONWebToken());

        return urlStr;
    }

    /**
     * This builder runs for the other app flavor. Its query has the same shape as getUrlStr, but
     * the plan code is first reduced to a planMode from 0 to 7 plus a device count. purchased=1 is
     * appended in every case.
     */
    private String getUrlStr_Fleeta(Intent intent){
        String urlStr;
        boolean fleetUser = intent.getBooleanExtra("isFleetUser", false);
        int curSubscribingType = intent.getIntExtra("curSubscrivingType", 0);
        int selectSubscribingType = intent.getIntExtra("selectSubscrivingType", -1);
        boolean firstPurchase = intent.getBooleanExtra("firstPurchase", true);
        boolean inCameraReg = intent.getBooleanExtra("inCameraReg", false);
        boolean upgradePlanByLimit = intent.getBooleanExtra("upgradePlanByLimit", false);
        int upgradePlanLimitType = intent.getIntExtra("upgradePlan_limitType", -1);

        // deviceCount keeps this CloudListCameraActivity constant only when planMode stays 0. Each
        // recognised range replaces it with the code modulo the range base: 110004 gives planMode
        // 2 and count 4.
        int deviceCount = CloudListCameraActivity.LIST_MODE_DEVICE;
        int planMode = 0;
        // Range tests map the code to planMode. 1 matches only 100001, since both bounds are
        // equal. 2 covers 110001–110010, 3 covers 120001–120099 and 4 covers 125001–125099. 5
        // covers 130001–130999 and 6 covers 135001–135999. 7 covers 20001–20999 plus 1998 and
        // 1999, and for 1999 the modulo leaves the count at 1999.
        if(curSubscribingType >= 100001 && curSubscribingType <= 100001){
            planMode = 1;
            deviceCount = curSubscribingType % 100000;
        }else if(curSubscribingType >= 110001 && curSubscribingType <= 110010){
            planMode = 2;
            deviceCount = curSubscribingType % 110000;
        }else if(curSubscribingType >= 120001 && curSubscribingType <= 120099){
            planMode = 3;
            deviceCount = curSubscribingType % 120000;
        }else if(curSubscribingType >= 125001 && curSubscribingType <= 125099){
            planMode = 4;
            deviceCount = curSubscribingType % 125000;
        }else if(curSubscribingType >= 130001 && curSubscribingType <= 130999){
            planMode = 5;
            deviceCount = curSubscribingType % 130000;
        }else if(curSubscribingType >= 135001 && curSubscribingType <= 135999){
            planMode = 6;
            deviceCount = curSubscribingType % 135000;
        }else if((curSubscribingType >= 20001 && curSubscribingType < 21000) || curSubscribingType == 1998 || curSubscribingType == 1999){
            planMode = 7;
            deviceCount = curSubscribingType % 20000;
        }else{
            planMode = 0;
        }

        urlStr = CloudController.SUBSCRIPTION_WEB_URL;

        // Each mode yields both a user_plan value and a matching mOldSku. For example, 110004
        // gives user_plan=standard4 and android_standard4, and 100001 gives starter1 and
        // android_starter1.
        if(planMode == 1){      // Starter Plan
            urlStr = urlStr + "user_plan=" + "starter" + (curSubscribingType % 100000);
            mOldSku = "android_starter" + (curSubscribingType % 100000);
        }else if(planMode == 2){      // Standard Plan
            urlStr = urlStr + "user_plan=" + "standard" + (curSubscribingType % 110000);
            mOldSku = "android_standard" + (curSubscribingType % 110000);
        }else if(planMode == 3){      // Pro Plan
            urlStr = urlStr + "user_plan=" + "pro" + (curSubscribingType % 120000);
            mOldSku = "fleeta_pro" + (curSubscribingType % 120000);
        }else if(planMode == 4){      // Pro Year Plan
            urlStr = urlStr + "user_plan=" + "pro_year" + (curSubscribingType % 125000);
            mOldSku = "fleeta_pro_year" + (curSubscribingType % 125000);
        }else if(planMode == 5){      // Enterprise Plan
            urlStr = urlStr + "user_plan=" + "enterprise" + (curSubscribingType % 130000);
            mOldSku = "fleeta_enterprise" + (curSubscribingType % 130000);
        }else if(planMode == 6){      // Enterprise Year Plan
            urlStr = urlStr + "user_plan=" + "enterprise_year" + (curSubscribingType % 135000);
            mOldSku = "fleeta_enterprise_year" + (curSubscribingType % 135000);
        }else if(planMode == 7){
            urlStr = urlStr + "user_plan=" + "fleet" + (curSubscribingType % 20000);
            mOldSku = "fleeta" + (curSubscribingType % 20000);
        }else{
            // planMode 0 covers fleet users outside the coded ranges, code 1 and unknown codes.
            // Among these, only fleet users get a non-empty mOldSku.
            if(fleetUser){
                urlStr = urlStr + "user_plan=fleet";
                mOldSku = "fleeta";
            }else if(curSubscribingType == 1){
                urlStr = urlStr + "user_plan=free";
                mOldSku = "";
            }else{
                urlStr = urlStr + "user_plan=free"; // default값으로 free 플랜을 표시하게 한다.
                mOldSku = "";
            }
        }

        // As in getUrlStr, coupon payers get coupon=true and lose mOldSku, so no plan they pick is
        // rejected as already held.
        String paymentType = mPasswordCtr.getSubscriptionType();        // 쿠폰 사용자는 coupon 파라미터를 추가한다.
        if(paymentType.compareTo("coupon") == 0){
            urlStr = urlStr + "&coupon=true";
            mOldSku = "";
        }

        // Camera-registration suggestions work as follows. Code 1 gives starter2 and 100001 gives
        // standard4. 110001–110009 step up one, so 110004 gives standard5. 110010 and
        // 120001–120098 give pro, and 125001–125098 give pro_year. 120099 and any enterprise code
        // give enterprise, while 125099 and enterprise-year codes give enterprise_year. Every
        // other code falls to enterprise.
        if(inCameraReg){
            // 현재 플랜의 다음 단계 플랜을 제안한다.
            if(curSubscribingType == 1){
                String value = "starter2";
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType >= 100001 && curSubscribingType <= 100000){
                String value = "starter" + (curSubscribingType % 100000 + 1);
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType == 100001){
                String value = "standard4";
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType >= 110001 && curSubscribingType <= 110009){
                String value = "standard" + (curSubscribingType % 110000 + 1);
                urlStr = urlStr + "&init_plan=" + value;

            }else if (curSubscribingType == 110010){
                String value = "pro";
                urlStr = urlStr + "&init_plan=" + value;
            }else if (curSubscribingType >= 120001 && curSubscribingType <= 120098){
                String value = "pro";
                urlStr = urlStr + "&init_plan=" + value;
            }else if (curSubscribingType >= 125001 && curSubscribingType <= 125098){
                String value = "pro_year";
                urlStr = urlStr + "&init_plan=" + value;
            }else if (curSubscribingType == 120099){
                String value = "enterprise";
                urlStr = urlStr + "&init_plan=" + value;
            }else if (curSubscribingType == 125099){
                String value = "enterprise_year";
                urlStr = urlStr + "&init_plan=" + value;
            }else if (curSubscribingType >= 130001 && curSubscribingType <= 130999){
                String value = "enterprise";
                urlStr = urlStr + "&init_plan=" + value;
            }else if (curSubscribingType >= 135001 && curSubscribingType <= 135999){
                String value = "enterprise_year";
                urlStr = urlStr + "&init_plan=" + value;
            }else {
                String value = "enterprise";
                urlStr = urlStr + "&init_plan=" + value;
            }

        }else{
            // Upgrade plan by limit 처럼 강제로 처리될 것이 아니면, 현재 플랜에 따라 Suggested Plan을 적용한다.
            if(upgradePlanByLimit) {
                // In upgrade-by-limit mode, free (mode 0) gets standard1 and starter gets
                // standard<deviceCount>. Every higher mode, including 7, gets pro.
                if (planMode == 0) {
                    String value = "standard1";
                    urlStr = urlStr + "&init_plan=" + value;
                } else if (planMode == 1) {
                    String value = "standard" + deviceCount;
                    urlStr = urlStr + "&init_plan=" + value;
                } else if (planMode == 2) {
                    String value = "pro";
                    urlStr = urlStr + "&init_plan=" + value;
                }else {
                    String value = "pro";
                    urlStr = urlStr + "&init_plan=" + value;
                }
            }else{
                // The default suggestion is one step up. Free goes to starter1, starter to
                // standard<deviceCount>, standard and mode 7 to pro, pro to enterprise, and pro
                // year to enterprise_year. Enterprise modes keep their own plan name.
                if(planMode == 0) {
                    String value = "starter1";
                    urlStr = urlStr + "&init_plan=" + value;
                }else if(planMode == 1){    // 1-2. Starter Plan 사용자
                    String value = "standard" + deviceCount;
                    urlStr = urlStr + "&init_plan=" + value;
                }else if(planMode == 2 || planMode == 7){    // 1-3. standard MODE
                    String value = "pro";
                    urlStr = urlStr + "&init_plan=" + value;
                }else if(planMode == 3){    // 1-4. pro MODE
                    String value = "enterprise";
                    urlStr = urlStr + "&init_plan=" + value;
                }else if(planMode == 4){    // 1-5. pro Year MODE
                    String value = "enterprise_year";
                    urlStr = urlStr + "&init_plan=" + value;
                }else if(planMode == 5){    // 1-6. Enterprise MODE
                    String value = "enterprise";
                    urlStr = urlStr + "&init_plan=" + value;
                }else if(planMode == 6){    // 1-6. Enterprise Year MODE
                    String value = "enterprise_year";
                    urlStr = urlStr + "&init_plan=" + value;
                }else{                      // if I missed anything..
                    String value = "enterprise";
                    urlStr = urlStr + "&init_plan=" + value;
                }
            }
        }

        // Unlike getUrlStr, the firstPurchase extra does not change this value.
        urlStr = urlStr + "&purchased=1";

        String lang = PTA_Application.getLanguageCode();
        urlStr = urlStr + "&lang=" + lang;

        boolean isDark = PTA_Application.isDarkMode;
        urlStr = urlStr + "&dark=" + isDark;

        urlStr = urlStr + "&token_type=app&email=" + Uri.encode(mCloudCtr.getUserEmail(), "@")
                + "&user_token=" + Uri.encode(mCloudCtr.getUserToken())
                + "&jwt_token=" + Uri.encode(mPasswordCtr.getJSONWebToken());

        return urlStr;
    }

    @Override
    public void onResume() {
        // Each time the screen returns to the foreground, the shared cloud controller is fetched
        // again with this activity.
        mCloudCtr = CloudController.getCloudController(this);
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

    }

    /********************************************************************************************************************************
     * 함수명 : checkInternetConnection
     * 함수설명: 안드로이드 네트워크에 연결 상태 확인한다.
     * @return : boolean (true : 연결상태)
     *******************************************************************************************************************************/
    private boolean checkInternetConnection(){
        // When offline, the activity finishes itself with result 999 and GOTO 0, so callers must
        // stop when this returns false. Every bridge action checks it first except the terms, back
        // and store-link actions.
        boolean result = PTA_Application.isConnectedInternet();

        if (result == false){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("GOTO", 0);
            setResult(999, returnIntent);
            finish();
        }

        return result;
    }



    /********************************************************************************************************************************
     * 함수명: InAppBillingBridge
     * 상세설명: javascript interface 함수를 정의하는 Class
     *******************************************************************************************************************************/
    public class InAppBillingBridge {

        /**
         * The WebView calls bridge methods on its own background thread, not the UI thread, which
         * is why they route dialogs through mHandler. openLink expects JSON with a required link
         * and an optional back flag (default false). Malformed JSON, or JSON without a link, is
         * ignored without any message.
         */
        @JavascriptInterface
        public void openLink(String obj_string){
            if(checkInternetConnection()){
                try {
                    JSONObject jsonObject = new JSONObject(obj_string);
                    String link = jsonObject.getString("link");
                    boolean showBackButton = jsonObject.optBoolean("back", false);
                    // Links containing eventcode? open the coupon-entry screen through
                    // mCouponResultLauncher so its GOTO result is handled. Other links open an
                    // info page whose result is not read.
                    if(link.contains("eventcode?")){
                        Intent intent = new Intent(InAppBillingWebActivity.this, InfoActivity.class);
                        intent.putExtra("mode", "ENTER_COUPON_CODE");
                        intent.putExtra("url", link);
                        intent.putExtra("showBackButton", showBackButton);
                        mCouponResultLauncher.launch(intent);
                    }else{
                        Intent intent = new Intent(InAppBillingWebActivity.this, InfoActivity.class);
                        intent.putExtra("mode", "UPGRADE_PLAN_LEARN_MORE");
                        intent.putExtra("url", link);
                        startActivity(intent);
                    }
                }catch (JSONException e) {

                }
            }
        }
        /********************************************************************************************************************************
         * 함수명: purchase
         * 상세설명: 구매
         *******************************************************************************************************************************/
        @JavascriptInterface
        public void purchase(String obj_string) {
            // Both price and plan are required. A missing field or bad JSON shows the
            // purchase_fail dialog, posted through mHandler because this runs on the bridge
            // thread.
            if(checkInternetConnection()){
                try {
                    JSONObject jsonObject = new JSONObject(obj_string);
                    String price = jsonObject.getString("price");
                    String plan = jsonObject.getString("plan");
                    // optString yields an empty string when referralCode is absent, so
                    // startPurchase never receives null.
                    String referralCode = jsonObject.optString("referralCode");

                    startPurchase(plan, referralCode);

                }
                catch (JSONException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showCustomDialog(getString(R.string.purchase_fail));
                        }
                    });
                }
            }

        }

        @JavascriptInterface
        public void openTNP(){
            Intent intent = new Intent(InAppBillingWebActivity.this, InfoActivity.class);
            intent.putExtra("mode", "terms_and_conditions");
            startActivity(intent);
        }

        @JavascriptInterface
        public void restorePurchase(){
            // The loading indicator is shown before BillingManager looks for a purchase to
            // restore. BillingManagerResult, BillingManagerConsumeResult or the restore branch of
            // cloudControllerResult hides it later.
            if(checkInternetConnection() == false)
                return;

            PTA_Application.showLoading(InAppBillingWebActivity.this, true);
            mBillingManager.checkRestorePurchase();

        }

        @JavascriptInterface
        public void back(){
            // Delegates to the activity's back(), which returns IN_APP_BILLING_BACK.
            InAppBillingWebActivity.this.back();
        }

        @JavascriptInterface
        public void downloadFleetaApp(){
            // Opens the store listing through a market: scheme URI; if no app handles that scheme,
            // startActivity throws ActivityNotFoundException.
            String appUrl = "market://details?id=comb.blackvuec.fleeta";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            startActivity(intent);
        }
    }

    /********************************************************************************************************************************
     * 함수명: startPurchase
     * 상세설명: 아이템 구매(사용자가 구매버튼 클릭)를 선택하면 호출하는 함수.
     *******************************************************************************************************************************/
    private void startPurchase(String plan, String referralCode){
        // The page's plan label becomes a SKU by prefix plus the stripped suffix, so "Lite3"
        // becomes android_lite3 and "Standard4" becomes android_standard4. The contains checks run
        // in the order Lite, Smart, Starter, Standard. An unmatched label falls back to
        // android_lite1 or android_starter1, depending on the flavor.
        if(plan.contains("Lite")){
            mPurchaseSKU = "android_lite" + plan.replace("Lite", "");
        }else if(plan.contains("Smart")){
            mPurchaseSKU = "android_smart" + plan.replace("Smart", "");
        }else if(plan.contains("Starter")){
            mPurchaseSKU = "android_starter" + plan.replace("Starter", "");
        }else if(plan.contains("Standard")){
            mPurchaseSKU = "android_standard" + plan.replace("Standard", "");
        }else{ // 알 수 없는 plan이면 기본 플랜으로 설정한다.
            if(AppFlavor.isBlackVue()) {
                mPurchaseSKU = "android_lite1";
            }else{
                mPurchaseSKU = "android_starter1";
            }
        }

        mBillingType = "subs";
        // 현재 구독중인 SKU와 같으면 결제를 진행하지 않는다.

        if(mPurchaseSKU.compareTo(mOldSku) == 0){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAlreadyActiveSubscriptionMsg();         // 이미 구독이 완료되었습니다.
                }
            });
            return;
        }

        // The CLOUD_RESULT_GET_SUBSCRIPTION_PAYLOAD branch of inAppBillingResult hides this
        // progress and starts the Play purchase with the returned payload.
        mCloudCtr.getSubscriptionPayload(mPurchaseSKU, mOldSku, referralCode);
        createCustomProgress("", getResources().getString(R.string.please_wait));
    }

    /********************************************************************************************************************************
     * 함수명: initInAppBilling
     * 상세설명: Google Play 결제 매니저 생성
     *******************************************************************************************************************************/
    private void initInAppBilling() {
        mBillingManager = new BillingManager(this);
    }
    /********************************************************************************************************************************
     * 함수명: onActivityResult
     * 상세설명: 결과값을 로그로 남긴다.
     *******************************************************************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    /*************************************************************************************************************************
     * 함수명: inAppBillingPurchase
     * 상세설명: BillingManager로 구독 결제를 요청한다.
     ********************************************************************************************************************************/
    private void inAppBillingPurchase(String sku, String payload, String type, String paymenstate){
        // The new SKU is sent together with mOldSku and the server payload, so BillingManager
        // receives both the plan being bought and the plan currently held.
        mBillingManager.purchase(sku, mOldSku, this, payload);
    }

    /********************************************************************************************************************************
     * 함수명: cloudControllerResult
     * 상세설명: 클라우드 컨트롤러에서 결과값을 콜백받으면 호출되는 함수로써 각기 다른 구현을 한다.
     *******************************************************************************************************************************/
    @Override
    public void cloudControllerResult(int returnType, int returnValue, String resultData) {
        // Only login retry, new JWT key and restore-purchase results are handled here; any other
        // returnType falls through with no effect.
        String resultCode = "";
        if(returnType == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            destroyCustomProgress();
            // For a login retry, 406 finishes with result 999 and GOTO 11, and any other non-200
            // value finishes with GOTO 9. A 200 only hides the progress.
            if (returnValue == 406) {// password timeout
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("GOTO", 11);
                        setResult(999, returnIntent);
                        finish();
                    }
                });
                return;
            } else if (returnValue != 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("GOTO", 9);
                        setResult(999, returnIntent);
                        finish();
                    }
                });
                return;
            }
        }else if(returnType == CloudController.CLOUD_RESULT_REQ_JWT_NEW_KEY){
            // This arrives after getJWTNewKey. Because the follow-up request uses mJWTNewKeyAfter,
            // the same step serves the first load (SUBSCRIPTION_INFO), a purchase (AFTER_BILLING)
            // and a restore (AFTER_RESTORE).
            mCloudCtr.getSubscriptionInfo(mJWTNewKeyAfter);
            return;

        }else if(returnType == CloudController.CLOUD_RESULT_REQ_RESTORE_PURCHASE){
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                resultCode = jsonObject.getString("resultcode");
                message = jsonObject.getString("message");

                // A successful restore leaves the loading indicator up and requests a new JWT key.
                // The AFTER_RESTORE subscription-info result later hides the indicator and shows
                // the confirmation.
                if(resultCode.compareTo("BC_ERR_OK") == 0){
                    mJWTNewKeyAfter = CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_RESTORE;
                    mCloudCtr.getJWTNewKey();
                    return;
                } else{
                    showRestroePurchaseErrorMessage(resultCode, message);
                }
            } catch (JSONException e) {
                showRestroePurchaseErrorMessage(resultCode, message);
            }

            // Reached only for restore errors or unparsable JSON. resultCode may still be empty
            // here, which selects the generic purchase_fail toast.
            mHandler.post(new Runnable() {
                @Override public void run() {
                    PTA_Application.showLoading(InAppBillingWebActivity.this, false);
                }
            });

        }

    }

    /********************************************************************************************************************************
     * 함수명: inAppBillingResult
     * 상세설명: In app billing에 관련된 결과값을 콜백받으면 호출되는 함수로써 각기 다른 구현을 한다.
     *******************************************************************************************************************************/
    @Override
    public void inAppBillingResult(int returnType, int returnValue, String resultData) {
        String resultCode = "";

        // In this payload path the payload sits at the top level and is trimmed, whereas in the
        // GET_SUBSCRIPTION_PAYLOAD branch it is nested in response. A JSON error returns with only
        // the progress hidden.
        if(returnType == CloudController.CLOUD_RESULT_GET_IN_APP_BILLING_PAYLOAD){
            destroyCustomProgress();
            if(returnValue == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    mPayload = jsonObject.getString("payload").trim();
                    mHandler.post(new Runnable() {
                        @Override public void run() {
                            inAppBillingPurchase(mPurchaseSKU, mPayload, mBillingType, "");
                        }
                    });

                } catch (JSONException e) {
                    return ;
                }
            } else{
                showGetPayloadErrorMessage(returnValue);
            }
        }else if(returnType == CloudController.CLOUD_RESULT_IN_APP_BILLING_VERIFICATION){
            destroyCustomProgress();
            if(returnValue == 200) {
                final String msg = getString(R.string.purchase_success);
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        showCustomDialog(msg);
                    }
                });
            } else{
                showPurchaseVerificationErrorMessage(returnValue);
            }

        }else if(returnType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO
                || returnType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING
                || returnType ==CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_RESTORE) {
            // All three subscription-info variants first refresh the stored subscription. A
            // BC_ERR_OK reply must contain a response object with an integer cancelled field;
            // otherwise the JSON error path shows a generic cloud message.
            destroyCustomProgress();
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(resultData);

                resultCode = jsonObject.getString("resultcode");
                message = jsonObject.getString("message");

                if(resultCode.compareTo("BC_ERR_OK") == 0){
                    JSONObject dataObject = jsonObject.getJSONObject("response");

                    int cancelled = dataObject.getInt("cancelled");
                    // servicePlanID, paymentMethod 가 없는 경우를 처리한다.
                    int subscribingType;
                    // servicePlanID and paymentMethod may be absent. A missing servicePlanID means
                    // plan code 1 with an empty mOldSku, and a missing paymentMethod means
                    // android.
                    if(dataObject.has("servicePlanID")){
                        subscribingType = dataObject.getInt("servicePlanID");
                    }else{
                        subscribingType = 1;
                    }

                    String paymentMethod;
                    if(dataObject.has("paymentMethod")){
                        paymentMethod = dataObject.getString("paymentMethod");
                    }else{
                        paymentMethod = "android";
                    }

                    // optBoolean and optString fall back to false and an empty string, so a reply
                    // without registered or endOfMonthDT still stores values.
                    boolean registeredLine = dataObject.optBoolean("registered");
                    CloudPasswordController cloudPasswordController = CloudPasswordController.getCloudPasswordController(this);
                    cloudPasswordController.setSubscriptionType(paymentMethod);
                    String endOfMonthDT = dataObject.optString("endOfMonthDT");
                    cloudPasswordController.setEndOfMonthDT(endOfMonthDT);

                    if(!dataObject.has("servicePlanID")){
                        cloudPasswordController.setSubscribingType(1);
                        mOldSku = "";

                    }else{
                        mSubscriptionOSType = "android";
                        cloudPasswordController.setSubscribingType(subscribingType, paymentMethod, registeredLine);
                        // firstTime defaults to false when absent, and is recorded only when a
                        // servicePlanID was present.
                        boolean firstTime = dataObject.has("firstTime") ? dataObject.getBoolean("firstTime") : false;

                        cloudPasswordController.setSubscribingFirstTime(firstTime);

                        // The plan code is turned back into a SKU for the same-plan check in
                        // startPurchase, mirroring the URL builders. 10005 gives android_smart5,
                        // 11002 gives android_lite2 and 110004 gives android_standard4. Lite,
                        // smart, starter and standard codes also record their device count through
                        // setRegisteredCameraCount(count, -1). Codes 1, 1004, 1005, 30001–30999,
                        // 50001–50999 and unmapped codes clear mOldSku.
                        if(subscribingType == 1){
                            mOldSku = "";
                        }else if(subscribingType == 1004){
                            mOldSku = "";
                        }else if(subscribingType == 1005){
                            mOldSku = "";

                        }else if(subscribingType >= 4001 && subscribingType < 4030){
                            // Codes 4001–4029, 1001 and 1999 map to the bare fleet SKU without a
                            // count; 20001–20999 append the count, so 20003 ends in 3.
                            mOldSku = "fleeta";


                        }else if(subscribingType >= 10001 &&
                                subscribingType <= 10015){ // smart 플랜


                            int deviceCount = subscribingType % 10000;
                            mOldSku = "android_smart" + deviceCount;

                            cloudPasswordController.setRegisteredCameraCount(deviceCount, -1);                   // registered camera count update

                        }else if(subscribingType >= 11001 && subscribingType <= 11015){ // lite 플랜
                            int deviceCount = subscribingType % 11000;
                            mOldSku = "android_lite" + deviceCount;
                            cloudPasswordController.setRegisteredCameraCount(deviceCount, -1);                   // registered camera count update

                        }else if(subscribingType >= 20001 && subscribingType < 21000){//fleet 플랜
                            int deviceCount = subscribingType % 20000;
                            mOldSku = "fleeta" + deviceCount;

                        }else if(subscribingType >= 30001 && subscribingType < 31000){
                            mOldSku = "";

                        }else if(subscribingType >= 50001 && subscribingType < 51000){
                            mOldSku = "";

                        }else if(subscribingType == 1001 || subscribingType == 1999) {// fleet 플랜
                            mOldSku = "fleeta";

                        }else if(subscribingType >= 100001 &&
                                subscribingType <= 100001){ /// android starter
                            int deviceCount = subscribingType % 100000;
                            mOldSku = "android_starter" + deviceCount;
                            cloudPasswordController.setRegisteredCameraCount(deviceCount, -1);

                        }else if(subscribingType >= 110001 &&
                                subscribingType <= 110010){
                            int deviceCount = subscribingType % 110000;
                            mOldSku = "android_standard" + deviceCount;
                            cloudPasswordController.setRegisteredCameraCount(deviceCount, -1);
                        }else if(subscribingType >= 120001 &&
                                subscribingType <= 120099){
                            mOldSku = "fleeta_pro" + (subscribingType % 120000);
                        }else if(subscribingType >= 125001 &&
                                subscribingType <= 125099){
                            mOldSku = "fleeta_pro_year" + (subscribingType % 125000);
                        }else if(subscribingType >= 130001 &&
                                subscribingType <= 130999){
                            mOldSku = "fleeta_enterprise" + (subscribingType % 130000);
                        }else if(subscribingType >= 135001 &&
                                subscribingType <= 135999){
                            mOldSku = "fleeta_enterprise_year" + (subscribingType % 135000);
                        }else{
                            mOldSku = "";
                        }

                        // This check runs after the plan mapping, so a coupon payment method
                        // clears mOldSku for any plan code.
                        if(paymentMethod.compareTo("coupon") == 0){
                            mOldSku = "";
                        }
                    }

                    // Only the AFTER_* variants leave the screen; the initial SUBSCRIPTION_INFO
                    // only updates state. AFTER_BILLING returns IN_APP_BILLING_PURCHASE_OK with
                    // the bought SKU at once. AFTER_RESTORE waits one second, hides loading, and
                    // returns IN_APP_BILLING_OK when the dialog's OK listener fires.
                    if(returnType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING || returnType ==CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_RESTORE) {
                        if(returnType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("PURCHASE_PLAN_SKU", mPurchaseSKU);
                            setResult(IN_APP_BILLING_PURCHASE_OK, returnIntent);
                            finish();
                        }else if(returnType == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_RESTORE){

                            final String msg = getString(R.string.restore_d1);
                            mHandler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    PTA_Application.showLoading(InAppBillingWebActivity.this, false);

                                    View.OnClickListener okListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent returnIntent = new Intent();
                                            setResult(IN_APP_BILLING_OK, returnIntent);
                                            finish();
                                        }
                                    };
                                    CustomDialog customDialog = new CustomDialog(InAppBillingWebActivity.this, 0, "", msg, okListener, false);
                                    customDialog.setButtonText(getString(R.string.str_yes), getString(R.string.string_no));
                                    customDialog.show();

                                }
                            }, 1000);

                        }

                    }
                }else{
                    // If parsing failed before resultCode was read, it stays empty, which matches
                    // none of the codes in showCloudResultMessage, so the return type picks the
                    // message.
                    showCloudResultMessage(returnType, resultCode, message);
                }
            } catch (JSONException e) {
                showCloudResultMessage(returnType, resultCode, message);
            }

        }else if(returnType == CloudController.CLOUD_RESULT_GET_SUBSCRIPTION_PAYLOAD) {
            destroyCustomProgress();

            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                resultCode = jsonObject.getString("resultcode");
                message = jsonObject.getString("message");

                // The payload and the optional paymentState, empty when absent, come from the
                // nested response object. The purchase is posted to mHandler so the Play flow
                // starts on the activity's thread.
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("response");

                    mPayload = dataObject.getString("payload");
                    final String paymentstate = dataObject.optString("paymentState", "");

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inAppBillingPurchase(mPurchaseSKU, mPayload, mBillingType, paymentstate);
                        }
                    });
                } else {
                    showGetSubscriptionPayloadErrorMessage(resultCode, message);
                }

            } catch (JSONException e) {
                showGetSubscriptionPayloadErrorMessage(resultCode, message);
            }

        }else if(returnType == CloudController.CLOUD_RESULT_SUBSCRIPTION_VERIFICATION){                       // Subsciption(구독서비스)에 대한 영수증 검증
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                resultCode = jsonObject.getString("resultcode");
                // On success the progress indicator stays up while a new JWT key is requested with
                // mJWTNewKeyAfter set to AFTER_BILLING. That subscription-info result hides the
                // indicator and finishes with the purchased SKU.
                if(resultCode.compareTo("BC_ERR_OK") == 0){
                    mJWTNewKeyAfter = CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO_AFTER_BILLING;
                    mCloudCtr.getJWTNewKey();
                    return;
                }else{
                    destroyCustomProgress();
                    showSubscriptionPurchaseVerificationErrorMessage(resultCode);
                }
            } catch (JSONException e) {
                destroyCustomProgress();
                showSubscriptionPurchaseVerificationErrorMessage(resultCode);
            }
        }

    }

    /********************************************************************************************************************************
     * 함수명: showGetSubscriptionPayloadErrorMessage
     * 상세설명: 구독서비스(Subscription)>> Payload 생성 시 에러코드에 따른 다국어 메시지 처리
     *******************************************************************************************************************************/
    private void showGetSubscriptionPayloadErrorMessage(String errorCode, final String errorString){
        // The error code is mapped to a localized dialog; for BC_ERR_UNAVAILABLE the exact,
        // case-sensitive message text also decides. Messages saying the plan is already held or
        // cannot change show the already-subscribed dialog and return early. Unlisted
        // BC_ERR_UNAVAILABLE or BC_ERR_INVALID_DATA messages keep the default purchase_fail text.
        String finalString = getString(R.string.purchase_fail);
        String title = "";

        if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0){
            finalString = getString(R.string.error_invalid_parameter);
        }else if(errorCode.compareTo("BC_ERR_UNAVAILABLE") == 0){
            if(errorString.compareTo("Item is not exist") == 0){
                finalString = getString(R.string.product_no_longer_exists);
            }else if(errorString.compareTo("Already have subscription") == 0){
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        showAlreadyActiveSubscriptionMsg();         // 이미 구독이 완료되었습니다.
                    }
                });
                return;
            }else if(errorString.compareTo("Can not change plan") == 0){
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        showAlreadyActiveSubscriptionMsg();         // 이미 구독이 완료되었습니다.
                    }
                });
                return;
            }else if(errorString.compareTo("Payment ostype is different") == 0){
                finalString = getString(R.string.iap_os_error_android);
            }else if(errorString.compareTo("Unsupported os type") == 0){
                finalString = getString(R.string.iap_os_error_android);
            }else if(errorString.compareTo("Not supported ostype") == 0){
                finalString = getString(R.string.iap_os_error_android);
            }else if(errorString.compareTo("Unsupported web os type") == 0){
                // This is the only case that sets a title, which goes to the two-argument
                // showCustomDialog at the end.
                title = getString(R.string.s_web_subscription_is_active);
                finalString = getString(R.string.s_your_subscription_is_currently_managed);
           }else if(errorString.compareTo("Unsupported fleet os type") == 0 || errorString.compareTo("Unsupported b2b os type") == 0){      // B2B결제자 일 경우 에러처리
                // Fleet or B2B subscriptions get a dialog whose link opens the web app-login page
                // through the login click listener, with the email and tokens in its URL.
                mHandler.post(() -> {
                        String text = getString(R.string.s_subscription_already_active);
                        String hyperLinkString = getString(R.string.s_a_fleet_plan_is_active_on_your_account);

                        // 기본 CustomDialog에 Link를 추가한 Dialog UI를 생성한다.
                        FleetaLoginClickListener fleetaLoginClickListener = new FleetaLoginClickListener(InAppBillingWebActivity.this);
                        CustomDialog customDialog = new CustomDialog(InAppBillingWebActivity.this, 0, text, hyperLinkString, fleetaLoginClickListener, true);
                        customDialog.setButtonText(getString(R.string.manage), getString(R.string.close_drawer));
                        customDialog.show();

                });
                return;
            }else if(errorString.compareTo("Unsupported service") == 0){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlreadyActiveSubscriptionMsg();         // 이미 구독이 완료되었습니다.
                    }
                });
                return;
            }

        }else if(errorCode.compareTo("BC_ERR_INVALID_DATA") == 0) {
            if (errorString.compareTo("Not supported ostype") == 0) {
                finalString = getString(R.string.iap_os_error_android);
            }

        }else if(errorCode.compareTo("BC_ERR_SERVER") == 0) {
            finalString = getString(R.string.error_server_error);

        }else if(errorCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0){
            finalString = getString(R.string.purchase_error_msg_1_new);

        }else{
            finalString = getString(R.string.purchase_fail);
        }

        final String title1 = title;
        final String finalString1 = finalString;
        mHandler.post(new Runnable() {
            @Override public void run() {
                showCustomDialog(title1, finalString1);
            }
        });

    }

    /**
     * A verification error code becomes a dialog message. INVALID_DATA, SIGNATURE and unlisted
     * codes all show purchase_verification_fail.
     */
    private void showSubscriptionPurchaseVerificationErrorMessage(String errorCode){
        final String finalString;
        if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0){
            finalString = getString(R.string.error_invalid_parameter);

        }else if(errorCode.compareTo("BC_ERR_INVALID_DATA") == 0){
            finalString = getString(R.string.purchase_verification_fail);

        }else if(errorCode.compareTo("BC_ERR_SIGNATURE") == 0) {
            finalString = getString(R.string.purchase_verification_fail);

        }else if(errorCode.compareTo("BC_ERR_SERVER") == 0){
            finalString = getString(R.string.error_server_error);

        }else if(errorCode.compareTo("BC_ERR_UNAVAILABLE") == 0){
            getString(R.string.product_no_longer_exists);
            return;

        }else{
            finalString = getString(R.string.purchase_verification_fail);
        }

        mHandler.post(new Runnable() {
            @Override public void run() {
                showCustomDialog(finalString);
            }
        });
    }

    /********************************************************************************************************************************
     * 함수명: showGetPayloadErrorMessage
     * 상세설명: 구글 In-App-Billing 업데이트(Payload 생성)를 받는 시점에서 발생한 에러코드에 따른 다국어 메시지 처리
     *******************************************************************************************************************************/
    private void showGetPayloadErrorMessage(int returnValue){
        // The numeric returnValue of the payload request is mapped as follows. 400 means invalid
        // parameter, 444 product gone, 446 the camera slot limit, 450 purchase_error_msg_1 and 500
        // server error. 448 and 449 show the already-subscribed dialog, and anything else shows
        // purchase_fail.
        final String finalString;

        if(returnValue == 400){
            finalString = getString(R.string.error_invalid_parameter);
        }else if(returnValue == 444){
            finalString = getString(R.string.product_no_longer_exists);

        }else if(returnValue == 500) {
            finalString = getString(R.string.error_server_error);

        }else if(returnValue == 446) {
            finalString = getString(R.string.limited_to_3_camera_slots_per_account);

        }else if(returnValue == 450){
            finalString = getString(R.string.purchase_error_msg_1);

        }else if(returnValue == 448 || returnValue == 449){
            mHandler.post(new Runnable() {
                @Override public void run() {
                    showAlreadyActiveSubscriptionMsg();         // 이미 구독이 완료되었습니다.
                }
            });
            return;

        }else{
            finalString = getString(R.string.purchase_fail);
        }

        mHandler.post(new Runnable() {
            @Override public void run() {
                showCustomDialog(finalString);
            }
        });
    }

    /********************************************************************************************************************************
     * 함수명: showPurchaseVerificationErrorMessage
     * 상세설명: 구글 In-App-Billing 영수증 검증 시점에서 발생한 에러코드에 따른 다국어 메시지 처리
     *******************************************************************************************************************************/
    private void showPurchaseVerificationErrorMessage(int returnValue){
        // Only 400 and 500 get their own messages; every other value, including 440, 441 and 442,
        // shows purchase_verification_fail.
        final String finalString;

        if(returnValue == 400){
            finalString = getString(R.string.error_invalid_parameter);

        }else if(returnValue == 440){
            finalString = getString(R.string.purchase_verification_fail);

        }else if(returnValue == 441){
            finalString = getString(R.string.purchase_verification_fail);

        }else if(returnValue == 442){
            finalString = getString(R.string.purchase_verification_fail);

        }else if(returnValue == 500) {
            finalString = getString(R.string.error_server_error);

        }else{
            finalString = getString(R.string.purchase_verification_fail);
        }

        mHandler.post(new Runnable() {
            @Override public void run() {
                showCustomDialog(finalString);
            }
        });
    }

    /********************************************************************************************************************************
     * 함수명: showRestroePurchaseErrorMessage
     * 상세설명: 구글 구매내역 체크 시점에서 발생한 에러코드에 따른 다국어 메시지 처리
     *******************************************************************************************************************************/
    private void showRestroePurchaseErrorMessage(String errorCode, final String errorString){
        // Unlike the other error mappers, the general case ends in a toast rather than a dialog.
        // Only "Already have subscription" and "Data already exists" under UNAVAILABLE or
        // DUPLICATED open dialogs, and both return early.
        String finalString = getString(R.string.purchase_fail);

        if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0){
            finalString = getString(R.string.error_invalid_parameter);
        }else if(errorCode.compareTo("BC_ERR_UNAVAILABLE") == 0 || errorCode.compareTo("BC_ERR_DUPLICATED") == 0){
            if(errorString.compareTo("Item is not exist") == 0){
                finalString = getString(R.string.product_no_longer_exists);

            }else if(errorString.compareTo("Already have subscription") == 0){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog customDialog = new CustomDialog(InAppBillingWebActivity.this, 0, "", getString(R.string.s_restore_d2_android), true, false);
                        customDialog.show();
                    }
                });
                return;

            }else if(errorString.compareTo("Data already exists") == 0){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog customDialog = new CustomDialog(InAppBillingWebActivity.this, 0, "", getString(R.string.restore_d3), true, false);
                        customDialog.show();
                    }
                });
                return;

            }else if(errorString.compareTo("Payment ostype is different") == 0) {
                finalString = getString(R.string.iap_os_error_android);
            }else if(errorString.compareTo("Unsupported os type") == 0) {
                finalString = getString(R.string.iap_os_error_android);
            }else if(errorString.compareTo("Not supported ostype") == 0) {
                finalString = getString(R.string.iap_os_error_android);
            }

        }else if(errorCode.compareTo("BC_ERR_SERVER") == 0) {
            finalString = getString(R.string.error_server_error);

        }else{
            finalString = getString(R.string.purchase_fail);
        }


        final String finalString1 = finalString;
        mHandler.post(new Runnable() {
            @Override public void run() {
                PTA_Application.showCustomToast(InAppBillingWebActivity.this, finalString1);
            }
        });

    }

    /**
     * Both overloads build a CustomDialog, which must happen on the activity's UI thread; that is
     * why callbacks reach them through mHandler.post.
     */
    private void showCustomDialog(String _title, String _msg){
        CustomDialog _alert = new CustomDialog(InAppBillingWebActivity.this, 0, _title, _msg, true, false);
        _alert.show();
    }

    private void showCustomDialog(String _msg){
        CustomDialog _alert = new CustomDialog(InAppBillingWebActivity.this, 0, "", _msg, true, false);
        _alert.show();
    }

    /********************************************************************************************************************************
     * 함수명:  createCustomProgress, destroyCustomProgress
     * 상세설명 : Progress 생성
     *******************************************************************************************************************************/
    void createCustomProgress(String _title, String _msg) {
        // Only the message reaches the shared loading indicator; _title is not passed on.
        PTA_Application.showLoading(this, true, _msg);
    }

    void destroyCustomProgress(){
        PTA_Application.showLoading(this, false);
    }

    /********************************************************************************************************************************
     * 함수명 _readTextRaw
     * 설명 사용자가 요청한 raw파일 순서에 따라 텍스트를 읽어오는 함수
     *******************************************************************************************************************************/
    private String readTextRaw(int resId){
        // Reads a raw resource as UTF-8 line by line and re-adds "\n" after each line, so
        // non-empty output always ends with a newline. Any exception, including NotFoundException
        // for a bad id, is printed and yields an empty string.
        StringBuilder sb = new StringBuilder("");
        try {
            InputStream inputStream = getResources().openRawResource(resId);
            if(inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = "";

                while( (line = reader.readLine()) != null ) { // 한 줄씩 읽기
                    sb.append(line);
                    sb.append("\n");
                }
                inputStream.close();
                return sb.toString();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false. For the back key, back() has already set IN_APP_BILLING_BACK
        // and called finish by the time the method returns.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }

        return false;
    }

    /**
     * Public because the Webviewer bridge also calls it; it sets IN_APP_BILLING_BACK with an empty
     * intent and finishes.
     */
    public void back(){
        Intent returnIntent = new Intent();
        setResult(IN_APP_BILLING_BACK, returnIntent);
        finish();
    }

    /********************************************************************************************************************************
     * 함수명: showAlreadyActiveSubscriptionMsg
     * 상세설명: 이미 구독중인 상태임을 알리는 메시지를 보여준다.
     *******************************************************************************************************************************/
    private void showAlreadyActiveSubscriptionMsg(){
        // Uses iap_desc2 with yes/no button labels; callers post it to mHandler because it builds
        // a dialog.
        String bodyMsg = getString(R.string.iap_desc2);
        CustomDialog progressCustomDialog = new CustomDialog(InAppBillingWebActivity.this, 0, "", bodyMsg, true, false);
        progressCustomDialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
        progressCustomDialog.show();
    }

    /********************************************************************************************************************************
     * 함수명: showCloudResultMessage
     * 상세설명: 서버로부터 수신받은 대부분의 API에 대한 결과 메시지를 Custom Dialog에 보여줌으로써 사용자에게 메시지를 리스폰스한다.
     *******************************************************************************************************************************/
    private void showCloudResultMessage(int returnType, String errorCode, String errorMsg){
        // The message is chosen in two stages. First the error code picks one. If none applies,
        // including BC_ERR_OK for an unlisted return type or an unknown code, the return type
        // picks a failure message, with failed_please_try_again as the last fallback. The dialog
        // is always posted to mHandler.
        String msg="";
        if(errorCode.compareTo("BC_ERR_OK") == 0){
            if(returnType == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE || returnType == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE){
                msg = getString(R.string.settings_saved_successfully);

            }else if(returnType == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO){
                msg = getString(R.string.camera_share_info_save_success);

            }else if(returnType == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE){
                msg = getString(R.string.camera_name_change_success);

            }else if(returnType == CloudController.CLOUD_RESULT_ALARM_DEREGISTER){
                msg = getString(R.string.gcm_dereg_success_msg);

            }

        }else if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0 || errorCode.compareTo("BC_ERR_SIGNATURE") == 0
                || errorCode.compareTo("BC_ERR_INVALID_DATA") == 0 || errorCode.compareTo("BC_ERR_AUTHENTICATION") == 0){
            msg = getString(R.string.error_invalid_parameter);

        }else if(errorCode.compareTo("BC_ERR_SERVER") == 0) {
            msg = getString(R.string.error_server_error);

        }else if(errorCode.compareTo("BC_ERR_DUPLICATED") == 0) {
            msg = getString(R.string.camera_reg_error_already_reg);

        }else if(errorCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
            msg = getString(R.string.camera_reg_count_over);

        }else if(errorCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0) {
            msg = getString(R.string.upgrade_subscription_plan);

        }else if(errorCode.compareTo("BC_ERR_B2B_EXPIRED") == 0){
            msg = "This Account is Not B2B";

        }else if(errorCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0){
            msg = "This request has already expired.";

        }else if(errorCode.compareTo("BC_ERR_BLACK_LIST") == 0){
            msg = "Black List.";

        }

        // An empty msg here means neither a success type nor a known error code matched above.
        if(msg.isEmpty()){                                                          // 위에서 메시지가 정해지지 않은 경우 요청 종류에 따른 실패 메시지를 사용한다.
            if(returnType == CloudController.CLOUD_RESULT_DEVICE_REGISTER){
                msg = getString(R.string.camera_reg_fail);

            }else if(returnType == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) {
                msg = getString(R.string.failed_to_save);

            }else if(returnType == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                msg = getString(R.string.camera_share_setting_fail);

            }else if(returnType == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE){
                msg = getString(R.string.camera_name_change_fail);
            }else if(returnType == CloudController.CLOUD_RESULT_ALARM_REGISTER){
                msg = getString(R.string.gcm_reg_fail_msg);               //  GCM 서버에 등록 시 에러가 나면 보여주게 되는 에러메시지
            }else if(returnType == CloudController.CLOUD_RESULT_ALARM_DEREGISTER){
                msg = getString(R.string.gcm_dereg_fail_msg);
            }else{
                msg = getString(R.string.failed_please_try_again);
            }
        }

        final String mmsg = msg;
        mHandler.post(new Runnable() {
            @Override public void run() {
                CustomDialog  customDialog = new CustomDialog(InAppBillingWebActivity.this, 0, "", mmsg, true, false);
                customDialog.show();
            }
        });
    }

    /********************************************************************************************************************************
     * Google Play In-App-Billing
     *******************************************************************************************************************************/
    @Override
    public void BillingManagerResult(int returnType) {
        // Each BillingManager status is handled on mHandler. A Google connection failure shows a
        // non-cancelable dialog whose OK finishes the activity without calling setResult. Loading
        // show and hide are skipped once the activity is finishing.
        if(returnType == BillingManager.BILLING_MANAGER_FAIL){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String _msg = getString(R.string.iap_desc2);
                    CustomDialog _alert = new CustomDialog(InAppBillingWebActivity.this, 0, "", _msg, true, false);
                    _alert.show();
                }
            });

        }else if(returnType == BillingManager.BILLING_MANAGER_GOOGLE_CONNECT_FAIL){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener okListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    };
                    String msg = getString(R.string.s_please_check_your_google_app_store_login_status);
                    CustomDialog customDialog = new CustomDialog(InAppBillingWebActivity.this, 0, "", msg, okListener, false);
                    customDialog.setCancelable(false);
                    customDialog.show();
                }
            });

        }else if(returnType == BillingManager.BILLING_MANAGER_LOADING_SHOW){
            mHandler.post(new Runnable() {
                @Override public void run() {
                    if(isFinishing() == false) {
                        PTA_Application.showLoading(InAppBillingWebActivity.this, true);
                    }
                }
            });

        }else if(returnType == BillingManager.BILLING_MANAGER_LOADING_HIDE){
            // Hiding the loading indicator here also opens the s_restore_d2_android dialog, the
            // same one shown when a restore finds no purchase.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isFinishing() == false) {
                        PTA_Application.showLoading(InAppBillingWebActivity.this, false);
                        CustomDialog _alert = new CustomDialog(InAppBillingWebActivity.this, 0, "", getString(R.string.s_restore_d2_android), true, false);
                        _alert.setButtonText(getString(R.string.str_yes), getString(R.string.string_no));
                        _alert.show();
                    }
                }
            });
        }
    }

    // 소비 결과는 3초 후에 처리하며, 성공 처리가 대기 중이면 중복 호출은 무시한다.
    private static int mCunsumeResult = BillingManager.RESULT_CUNSUME_FAIL;
    /**
     * Purchase results are delivered three seconds after they arrive. A success cancels pending
     * runnables and schedules its result, and further successes are dropped until that runnable
     * runs and resets the flag. A failure is scheduled only while no success is pending. For
     * example, with a failure at 0 s and a success at 1 s, the failure runnable is removed and
     * only the success is delivered, at 4 s.
     */
    @Override
    public void BillingManagerConsumeCheck(int result, String purchaseToken, Purchase purchase){
        if(result == BillingManager.RESULT_CUNSUME_SUCCESS){
            synchronized(this){
                if(mCunsumeResult == BillingManager.RESULT_CUNSUME_SUCCESS){
                    return;
                }
                mCunsumeResult = BillingManager.RESULT_CUNSUME_SUCCESS;
                // removeCallbacksAndMessages(null) removes everything queued on this static
                // handler, not only consume results, so a dialog posted just before is dropped
                // too.
                mHandler.removeCallbacksAndMessages(null);
            }


            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BillingManagerConsumeResult(result, purchaseToken, purchase);
                    mCunsumeResult = BillingManager.RESULT_CUNSUME_FAIL;
                }
            }, 3000);

        }else{
            // A failure arriving while a success is pending is discarded rather than queued.
            if(mCunsumeResult != BillingManager.RESULT_CUNSUME_SUCCESS){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BillingManagerConsumeResult(result, purchaseToken, purchase);
                        mCunsumeResult = BillingManager.RESULT_CUNSUME_FAIL;
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void BillingManagerConsumeResult(int returnType, String purchaseToken, Purchase purchase) {
        // A failed consume hides the loading indicator and shows purchase_fail as a toast instead
        // of a dialog.
        if (returnType == BillingManager.RESULT_CUNSUME_FAIL) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showLoading(InAppBillingWebActivity.this, false);
                    PTA_Application.showToastMessage(getString(R.string.purchase_fail));
                }
            });
            return;
        }

        // A restore result without a purchase hides loading and shows the restore dialog; with a
        // purchase, its original JSON goes to reqRestorePurchase. Every other non-failure type is
        // treated as a new purchase, so purchase must not be null there.
        if(returnType == BillingManager.RESULT_RESTORE_PURCHASE){
            if(purchase == null){
                PTA_Application.showLoading(InAppBillingWebActivity.this, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog _alert = new CustomDialog(InAppBillingWebActivity.this, 0, "", getString(R.string.s_restore_d2_android), true, false);
                        _alert.setButtonText(getString(R.string.str_yes), getString(R.string.string_no));
                        _alert.show();
                    }
                });
            }else {
                mCloudCtr.reqRestorePurchase(purchase.getOriginalJson());
            }
        }else{
            purchase.getAccountIdentifiers().getObfuscatedAccountId();
            // The Play signature and original JSON are sent with mPayload and mOldSku for server
            // verification. mPayload is then cleared, so a later purchase must fetch a new
            // payload.
            String signature = purchase.getSignature();
            String originalJson = purchase.getOriginalJson();
            mBillingManager.getPurchaseList();
            mCloudCtr.subscriptionVerification(signature, originalJson, mPayload, mOldSku);
            mPayload = "";
        }

    }

    /****************************************************************************************************************************************************
     * ActivityResultLauncher
     ****************************************************************************************************************************************************/
    private ActivityResultLauncher<Intent> mPlanUpgradeResultLauncher = null;
    private ActivityResultLauncher<Intent> mCouponResultLauncher = null;
    /**
     * The plan-upgrade launcher's callback does nothing. The coupon launcher reads GOTO only when
     * the returned intent has extras, defaulting to 15. 934 forwards result 999 with GOTO 934 and
     * finishes, 15 finishes without setting a result, and any other value keeps the screen open.
     */
    private void initActivityResultLauncher(){
        mPlanUpgradeResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                    }
                });

        mCouponResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        Intent intent = result.getData();
                        if(intent != null && intent.getExtras() != null){
                            int goTo = intent.getIntExtra("GOTO", 15);
                            if(goTo == 934){
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("GOTO", 934);
                                setResult(999, returnIntent);
                                finish();
                            }else if(goTo == 15) {
                                finish();
                            }
                        }
                    }
                });
    }
}

/*
 * Runs a SIM activation wizard for a connected device: a status JSON arrives in the "SIM_STATUS"
 * extra, parseSimInfo copies it into fields, and those fields choose the first screen (PIN, PUK,
 * network lock, unlock/APN entry, done or reset). The bottom OK button gathers the current
 * fragment's input into a JSON command. simInfoAsyncTask sends it through CommuManager, then
 * rereads the status on a background thread, and moveNextStep picks the next screen from the
 * refreshed fields. While the modem reports power off, mSIMInfoReqRunnable rereads every 3 seconds
 * and gives up with a dialog after its count passes 20. A Wi-Fi disconnect broadcast reaches
 * handleMessage through the weakly held NetworkChangeHandler and ends the activity with result
 * 3012, while a finished activation ends it with SIM_ACTIVATION_SUCCESS.
 */
package comb.blackvuec;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.WifiController;
import comb.fragment.SIMActivationCarrierSearch;
import comb.fragment.SIMActivationComplete;
import comb.fragment.SIMActivationLock;
import comb.fragment.SIMActivationReset;
import comb.fragment.SIMActivationUnLock;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.TitleBar;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every SIM field that parseSimInfo fills. Background threads write these fields and the
 * main thread reads them, and the handlers below move control between the two.
 */
public class SIMActivationActivity extends AppCompatActivity {

    /**
     * Fetched again from PTA_Application before each send and each read, so the stored reference
     * is only the last one used.
     */
    private CommuManager mCommuManager;
    private ActionBar mActionBar;
    private TitleBar mTitleBar;
    /**
     * Created in onCreate on the main thread, so every post lands on the main looper. Background
     * threads use it to reach the UI, and the retry runnable uses it for its 3-second delay.
     */
    private Handler mHandler;

    private WifiController mWifiConnectionCtr;

    /**
     * A new instance of each fragment is built on every replaceFragment call. clickOkButton reads
     * its input from mSIMLockFragment or mSIMUNLockFragment, so the field for the current mode
     * must be the one most recently built.
     */
    private SIMActivationLock mSIMLockFragment = null;
    private SIMActivationUnLock mSIMUNLockFragment = null;
    private SIMActivationComplete mSIMCompleteFragment = null;
    private SIMActivationReset mSIMResetFragment = null;
    private SIMActivationCarrierSearch mSIMCarrierSearchFragment = null;

    /**
     * Status JSON taken from the launching intent, then parsed once in onCreate.
     */
    private String mSIMInfo = "";
    /**
     * Launch mode from the "MODE" extra. 102 hides the step bar, fills the progress to 100 and
     * shows a title, while 101 shows the step bar at 66 with no title. Any other value leaves the
     * layout's defaults.
     */
    private int mMode = 0;

    private FragmentManager mFragmentManager = null;
    private FragmentTransaction mFragmentTransaction = null;
    private Fragment mCurFragment = null;

    /**
     * Mode of the screen on display. Before the first replaceFragment it holds the unlock value 2,
     * and it drives OK, Cancel and back handling.
     */
    private int mCurFragmentMode = 2;

    /**
     * Screen modes passed to replaceFragment and setViewMode. FRAGMENT_SIM_ACTIVATION_COMPLETE
     * shows no screen: replaceFragment sets the success result and finishes instead.
     */
    public static final int FRAGMENT_SIM_LOCK_PIN = 0;
    public static final int FRAGMENT_SIM_LOCK_PUK = 1;
    public static final int FRAGMENT_SIM_UNLOCK = 2;
    public static final int FRAGMENT_SIM_ACTIVATION_DONE = 3;
    public static final int FRAGMENT_SIM_ACTIVATION_COMPLETE = 4;
    public static final int FRAGMENT_SIM_ACTIVATION_RESET = 5;
    public static final int FRAGMENT_SIM_ACTIVATION_NETWORK_CARRIER_SEARCH = 6;
    public static final int FRAGMENT_SIM_LOCK_NETWORK = 10;
    public static final int FRAGMENT_SELECT_MVNO = 10;
    public static final int FRAGMENT_COMPANY_INFO = 11;

    /**
     * The fields below are overwritten only when their key is in the parsed JSON. Each later
     * status read therefore keeps earlier values for any key it omits, and the -1 defaults stay
     * until a key is reported.
     */
    private String mPsn = "";
    /**
     * Two characters cut from mPsn at index 4 and 5 by parseSimInfo. It is passed to each lock,
     * unlock and reset fragment.
     */
    private String mCountryCode = "";
    private int mSupport = -1;
    /**
     * 0 means unlocked and 1 means locked. In onCreate a value outside those two picks no screen
     * unless the reset or done checks match first.
     */
    private int mSimLock = -1;
    /**
     * When locked, 2 or 4 routes to PIN entry and 3 or 5 to PUK entry. Any other value, including
     * -1 when the key is absent, goes to the network-lock branch.
     */
    private int mSimStatus = -1;
    private int mPinErrorCount = 0;
    private int mPukErrorCount = 0;
    private int mSimCerti = 0;
    private String mCurCCID = "";
    private String mOldCCID = "";

    private String mUserID = "";
    private String mUserPassword = "";
    private String mPinCode = "";
    private String mPukCode = "";
    private int mCCIDStatus = -1;
    private String mApn = "";
    /**
     * Starts at 1. A reported 0 means the modem is off and makes getSimActivationInfo schedule a
     * retry instead of succeeding.
     */
    private int mPowerStatus = 1;
    private String mModemRevision = "";
    private String mModemIMEI = "";


    private ProgressDialog progress_dialog = null;

    /**
     * Set once the receiver is registered so finish unregisters it only once. Unregistering a
     * receiver twice throws IllegalArgumentException, and finish can be reached more than once.
     */
    private boolean mWifiRssiChangeReceiverFlag = false;
    /**
     * Ensures at most one disconnect dialog, however many disconnect messages arrive.
     */
    private boolean mNoSignalEnd = false;
    /**
     * JSON of the last command sent. It stays set until a status read after it succeeds, so the
     * retry runnable can send it again. An empty value means nothing is pending and a retry only
     * advances the wizard.
     */
    private String mLastCommand = "";

    private View mUnderBtnBg = null;

    /**
     * Posted with a 3-second delay while the modem is off. Each run either gives up or starts one
     * more read on a new thread.
     */
    final Runnable mSIMInfoReqRunnable = new Runnable() {
        public void run() {
            // The count starts at 0 and rises by one per run, so runs with counts 0 through 20 (21
            // retries, about 63 seconds of delays) are attempted before count 21 shows the dialog.
            // The dialog's button finishes the activity.
            if (mSimInfoRetrievievingCount > 20) {
                mHandler.post(new Runnable() {
                    public void run() {
                        View.OnClickListener ButtonListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        };

                        String string = getString(R.string.please_connect_external_connectivity_module);
                        CustomDialog dialog = new CustomDialog(SIMActivationActivity.this, 0, "", string, ButtonListener, false);
                        dialog.show();
                    }
                });
            } else {
                mSimInfoRetrievievingCount++;
                // The runnable itself runs on the main thread, so the device read is moved to a
                // new thread. A power-off result schedules this same runnable again from inside
                // getSimActivationInfo.
                new Thread(new Runnable() {
                    public void run() {
                        if (getSimActivationInfo() == 0) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    // A pending command is sent again through a fresh task, which
                                    // resets the count and rereads the status. With nothing
                                    // pending, the refreshed status moves the wizard on directly.
                                    if (!mLastCommand.isEmpty()) {
                                        new simInfoAsyncTask(mLastCommand).execute();
                                    } else {
                                        moveNextStep();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    private View mStepBg = null;
    /**
     * True while the "retrieving SIM info" progress is up. It keeps that progress from being
     * created again on each retry of the same power-off stretch.
     */
    private boolean mSimInfoRetrievingMode = false;
    /**
     * Retry counter for mSIMInfoReqRunnable. doInBackground zeroes it after each accepted command.
     */
    private int mSimInfoRetrievievingCount = 0;
    /**
     * Failure flag written by setSimActivationInfo and read by doInBackground on the same
     * background thread, just after the call returns.
     */
    private boolean mSetSimInfoFailed = false;

    /**
     * Result code handed back to the caller when activation finishes.
     */
    public static final int SIM_ACTIVATION_SUCCESS = 1000;

    private ProgressBar mProgressConnectionStep = null;


    /**
     * Back arrow in the action bar. It routes through back(), so it acts like the hardware back
     * key.
     */
    private class HomeAction extends ActionBar.AbstractAction {

        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }

        @Override
        public void performAction(View view) {
            back();
        }
    }


    /**
     * Must run before the mMode checks in onCreate, because those use mStepBg, which is found
     * here.
     */
    private void initActionBar() {

        mActionBar = (ActionBar) findViewById(R.id.actionbar_usim_info_reg);
        mActionBar.setTitle("");

        mActionBar.setHomeAction(new HomeAction());

        mStepBg = findViewById(R.id.view_camera_connection_step_bg);

    }

    private void initTitleBarAndHomeMenu() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_usim_info_reg);
        mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_red));
        mTitleBar.showMenuButton(false);

        mTitleBar.setTitle(getResources().getString(R.string.blackvue),
                getResources().getString(R.string.wifi));
    }

    /**
     * Reacts only to NETWORK_STATE_CHANGED_ACTION with a DISCONNECTED detailed state. All other
     * states are logged or ignored.
     */
    private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.e("WifiCameraListActivity", "network state change - detailedState=" + networkInfo.getDetailedState() + ": " + networkInfo.toString());

                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    // The message is tagged "no_wifi_end" and delivered through
                    // mNetworkChangeHandler, which forwards it to handleMessage.
                    Message msg = mHandler.obtainMessage();
                    Bundle msgBundle = new Bundle();
                    msgBundle.putString("type", "no_wifi_end");
                    msg.setData(msgBundle);
                    mNetworkChangeHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Handler that holds the activity only weakly, so messages still queued cannot keep a closed
     * activity in memory.
     */
    private final NetworkChangeHandler mNetworkChangeHandler = new NetworkChangeHandler(SIMActivationActivity.this);

    private static class NetworkChangeHandler extends Handler {
        private final WeakReference<SIMActivationActivity> mActivity;

        public NetworkChangeHandler(SIMActivationActivity activity) {
            mActivity = new WeakReference<SIMActivationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, get() returns null and the message is dropped.
            SIMActivationActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Order matters here. mHandler must exist before replaceFragment posts its transaction, and
     * initActionBar and initButton must run before the mMode block, which uses mStepBg and
     * mProgressConnectionStep.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usim_info_reg);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PTA_Application.setStatusBarColor(SIMActivationActivity.this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        intent.getComponent().getClass();

        // Without extras mSIMInfo stays "". new JSONObject then throws, parseSimInfo returns -1,
        // and the activity finishes.
        if (intent.getExtras() != null) {
            mSIMInfo = bundle.getString("SIM_STATUS");

            mMode = bundle.getInt("MODE");
        }

        mHandler = new Handler();

        initActionBar();

        initTitleBarAndHomeMenu();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered here and unregistered only in finish, with mWifiRssiChangeReceiverFlag
        // recording which of the two happened last.
        registerReceiver(wifiRssiChangeReceiver, filter);
        mWifiRssiChangeReceiverFlag = true;

        mFragmentManager = getFragmentManager();

        initButton();

        if (mMode == 102) {
            mStepBg.setVisibility(View.GONE);
            mProgressConnectionStep.setProgress(100);
            mActionBar.setTitle(getString(R.string.sim_card_activation));
        } else if (mMode == 101) {
            mStepBg.setVisibility(View.VISIBLE);
            mProgressConnectionStep.setProgress(66);
            mActionBar.setTitle("");

        }

        // Checks run in order: ccid_status 3 wins first, then sim_certi 1 on an unlocked SIM gives
        // the done screen, then the lock state picks the entry screen.
        if (parseSimInfo(mSIMInfo) == 0) {
            if (mCCIDStatus == 3) {         // SIM card 를 새로 등록해야 하는 경우..
                replaceFragment(FRAGMENT_SIM_ACTIVATION_RESET);
            } else {
                if (mSimCerti == 1 && mSimLock == 0) {
                    replaceFragment(FRAGMENT_SIM_ACTIVATION_DONE);
                } else {
                    if (mSimLock == 0) // SIM LOCK 되지 않은 경우...
                    {
                        // Every APN case opens the unlock screen. setSIMInfo hands it the stored
                        // APN and credentials in each case.
                        if (mApn != null) {
                            if (mApn.isEmpty() == true)         // APN 이 비어 있으면 새로 등록
                            {
                                replaceFragment(FRAGMENT_SIM_UNLOCK);
                            } else {
                                replaceFragment(FRAGMENT_SIM_UNLOCK);
                            }
                        } else        // APN 이 없으면 새로 등록
                        {
                            replaceFragment(FRAGMENT_SIM_UNLOCK);
                        }
                    } else if (mSimLock == 1) // SIM LOCK 된 경우...
                    {
                        if (mSimStatus == 2 || mSimStatus == 4) // PIN Error Count만큼 PIN 다시 입력해야 함..
                        {
                            replaceFragment(FRAGMENT_SIM_LOCK_PIN);
                        } else if (mSimStatus == 3 || mSimStatus == 5) // PUK 입력해야 함..
                        {
                            replaceFragment(FRAGMENT_SIM_LOCK_PUK);
                        } else // 네크워크 관련 SIM LOCK...
                        {
                            // Reached for any locked status other than 2 to 5, including -1 when
                            // sim_status is missing.
                            replaceFragment(FRAGMENT_SIM_LOCK_NETWORK);
                        }
                    }
                }
            }
        } else {
            // Status that could not be parsed closes the wizard without setting a result.
            finish();
        }

    }

    /**
     * Overridden so every exit path, including dialogs and the COMPLETE mode, unregisters the
     * receiver and dismisses both kinds of progress before closing.
     */
    @Override
    public void finish() {
        if (mWifiRssiChangeReceiverFlag == true) {
            unregisterReceiver(wifiRssiChangeReceiver);
            mWifiRssiChangeReceiverFlag = false;
        }

        if (progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
        destroyCustomProgress();
        super.finish();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int nHidden = newConfig.hardKeyboardHidden;
    }

    /**
     * From carrier search, back rebuilds the unlock screen with the APN and credentials already
     * stored, so no carrier is chosen. From every other screen it closes the activity.
     */
    public void back() {
        if (mCurFragmentMode == FRAGMENT_SIM_ACTIVATION_NETWORK_CARRIER_SEARCH) {
            replaceFragment(FRAGMENT_SIM_UNLOCK);
        } else {
            finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    /**
     * Returns 0 on success and -1 when the text is not a JSON object or a value has the wrong
     * type. In the second case, keys read before the bad one have already been applied to the
     * fields.
     */
    private int parseSimInfo(String simInfo) {
        int reval = -1;

        JSONObject jsonObj = null;


        try {
            jsonObj = new JSONObject(simInfo);
            if (jsonObj.has("psn"))
                mPsn = jsonObj.getString("psn");

            // The country code is the two characters at index 4 and 5. For a psn of "ABCDEFGH" it
            // is "EF".
            if (mPsn.length() > 4) {
                mCountryCode = mPsn.substring(4, 6);
            }

            if (jsonObj.has("sim_lock"))
                mSimLock = jsonObj.getInt("sim_lock");
            if (jsonObj.has("sim_status"))
                mSimStatus = jsonObj.getInt("sim_status");
            if (jsonObj.has("sim_certi"))
                mSimCerti = jsonObj.getInt("sim_certi");
            if (jsonObj.has("cur_ccid"))
                mCurCCID = jsonObj.getString("cur_ccid");
            if (jsonObj.has("old_ccid"))
                mOldCCID = jsonObj.getString("old_ccid");
            if (jsonObj.has("pin_err_cnt"))
                mPinErrorCount = jsonObj.getInt("pin_err_cnt");
            if (jsonObj.has("puk_err_cnt"))
                mPukErrorCount = jsonObj.getInt("puk_err_cnt");
            if (jsonObj.has("user_id"))
                mUserID = jsonObj.getString("user_id");
            if (jsonObj.has("user_pw"))
                mUserPassword = jsonObj.getString("user_pw");
            if (jsonObj.has("pin_code"))
                mPinCode = jsonObj.getString("pin_code");
            if (jsonObj.has("puk_code"))
                mPukCode = jsonObj.getString("puk_code");
            if (jsonObj.has("ccid_status"))
                mCCIDStatus = jsonObj.getInt("ccid_status");
            if (jsonObj.has("apn"))
                mApn = jsonObj.getString("apn");
            if (jsonObj.has("pwr_status"))
                mPowerStatus = jsonObj.getInt("pwr_status");
            if (jsonObj.has("modem_revision"))
                mModemRevision = jsonObj.getString("modem_revision");
            if (jsonObj.has("modem_imei"))
                mModemIMEI = jsonObj.getString("modem_imei");

            reval = 0;

        } catch (JSONException e1) {
            reval = -1;
        }

        return reval;
    }

    /**
     * Also finds mProgressConnectionStep, which onCreate sets right after this call.
     */
    private void initButton() {
        mUnderBtnBg = findViewById(R.id.view_sim_activation_under_btn_bg);

        findViewById(R.id.btn_usim_activation_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOkButton();
            }
        });

        findViewById(R.id.view_usim_activation_cancel_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancelButton();
            }
        });

        mProgressConnectionStep = (ProgressBar) findViewById(R.id.progress_camera_connection_sim_activation_step);
        mProgressConnectionStep.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue2)));
    }

    /**
     * Called by a fragment to open the carrier list.
     */
    public void showNetworkCarrierSearchFragment() {
        replaceFragment(FRAGMENT_SIM_ACTIVATION_NETWORK_CARRIER_SEARCH);
    }

    /**
     * Called with the carrier the user chose. The values are stored first because the rebuilt
     * unlock screen reads them from these fields.
     */
    public void selectNetworkCarrier(String apn, String userID, String userPassword) {
        mApn = apn;
        mUserID = userID;
        mUserPassword = userPassword;

        replaceFragment(FRAGMENT_SIM_UNLOCK);
    }


    /**
     * Builds a fresh fragment for the mode and configures it from the current fields. It then
     * updates buttons and titles through setViewMode and records the mode before the swap. Because
     * the fields are read at call time, any refreshed status must be parsed before this call.
     */
    private void replaceFragment(int mode) {
        if (mode == FRAGMENT_SIM_LOCK_PIN || mode == FRAGMENT_SIM_LOCK_PUK || mode == FRAGMENT_SIM_LOCK_NETWORK) {
            mSIMLockFragment = SIMActivationLock.newInstance(SIMActivationActivity.this, mode);
            mSIMLockFragment.setParentActivity(SIMActivationActivity.this);
            mSIMLockFragment.setContrycode(mCountryCode);
            mSIMLockFragment.setIMEI(mModemIMEI);
            mSIMLockFragment.setCCID(mCurCCID);
            mSIMLockFragment.setSIMStatus(mSimStatus);
            mSIMLockFragment.setErrorCount(mPinErrorCount, mPukErrorCount);

            mCurFragment = mSIMLockFragment;
        } else if (mode == FRAGMENT_SIM_UNLOCK || mode == FRAGMENT_SIM_ACTIVATION_DONE) {
            mSIMUNLockFragment = SIMActivationUnLock.newInstance(SIMActivationActivity.this, mode);
            mSIMUNLockFragment.setParentActivity(SIMActivationActivity.this);
            mSIMUNLockFragment.setContrycode(mCountryCode);
            mSIMUNLockFragment.setIMEI(mModemIMEI);
            mSIMUNLockFragment.setCCID(mCurCCID);
            mSIMUNLockFragment.setSIMInfo(mApn, mUserID, mUserPassword);

            mCurFragment = mSIMUNLockFragment;
        } else if (mode == FRAGMENT_SIM_ACTIVATION_COMPLETE) {
            // COMPLETE shows nothing. It hands SIM_ACTIVATION_SUCCESS to the caller and closes.
            setResult(SIM_ACTIVATION_SUCCESS, new Intent());

            finish();
        } else if (mode == FRAGMENT_SIM_ACTIVATION_RESET) {
            mSIMResetFragment = SIMActivationReset.newInstance(SIMActivationActivity.this, mode);
            mSIMResetFragment.setParentActivity(SIMActivationActivity.this);
            mSIMResetFragment.setContrycode(mCountryCode);
            mSIMResetFragment.setCCID(mCurCCID, mOldCCID);
            mSIMResetFragment.setSIMInfo(mApn, mUserID, mUserPassword);

            mCurFragment = mSIMResetFragment;
        } else if (mode == FRAGMENT_SIM_ACTIVATION_NETWORK_CARRIER_SEARCH) {
            mSIMCarrierSearchFragment = SIMActivationCarrierSearch.newInstance(SIMActivationActivity.this, mode);
            mSIMCarrierSearchFragment.setParentActivity(SIMActivationActivity.this);

            mCurFragment = mSIMCarrierSearchFragment;
        }

        setViewMode(mode);

        // Recorded right away, before the posted transaction runs, so button handlers act on the
        // new mode at once.
        mCurFragmentMode = mode;

        // The transaction is opened now but filled and committed on a later main-loop turn through
        // mHandler. Each swap is added to the back stack.
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
                fragmentTransaction.replace(R.id.fragment_place_container_usim_info_reg, mCurFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    /**
     * Shared views are reset to defaults first: both underlines, the back icon, the title for
     * mMode, the action bar colour and the button bar. Each mode then changes only what differs,
     * so those views never keep the previous screen's look. Button texts have no reset step and
     * change only where a branch sets them.
     */
    private void setViewMode(int mode) {
        View underLineView = findViewById(R.id.view_sim_activation_under_line);
        underLineView.setVisibility(View.VISIBLE);

        View actionbarUnderLineView = findViewById(R.id.view_actionbar_under_line);
        actionbarUnderLineView.setVisibility(View.VISIBLE);

        mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        if (mMode == 102) {
            mActionBar.setTitle(getString(R.string.sim_card_activation));
        } else if (mMode == 101) {
            mActionBar.setTitle("");
        }

        mActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));

        mUnderBtnBg.setVisibility(View.VISIBLE);

        // PIN and PUK screens relabel only the OK button, so the Cancel label stays as the
        // previous screen left it.
        if (mode == FRAGMENT_SIM_LOCK_PIN || mode == FRAGMENT_SIM_LOCK_PUK) {
            TextView textViewUSIMActivationOK = (TextView) findViewById(R.id.text_usim_activation_ok_btn);

            textViewUSIMActivationOK.setText(getString(R.string.next));
        } else if (mode == FRAGMENT_SIM_LOCK_NETWORK) {
            TextView textViewUSIMActivationOK = (TextView) findViewById(R.id.text_usim_activation_ok_btn);

            textViewUSIMActivationOK.setText(getString(R.string.s_unlock));
        } else if (mode == FRAGMENT_SIM_ACTIVATION_COMPLETE) {
            TextView textViewUSIMActivationOK = (TextView) findViewById(R.id.text_usim_activation_ok_btn);

            textViewUSIMActivationOK.setText(getString(R.string.str_yes));

            underLineView.setVisibility(View.GONE);

            actionbarUnderLineView.setVisibility(View.GONE);

            mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
            mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
            mActionBar.setTitle("");
        } else if (mode == FRAGMENT_SIM_ACTIVATION_RESET) {
            TextView textViewUSIMActivationOK = (TextView) findViewById(R.id.text_usim_activation_ok_btn);

            textViewUSIMActivationOK.setText(getString(R.string.register_new_sim_card));

            underLineView.setVisibility(View.GONE);
            actionbarUnderLineView.setVisibility(View.GONE);
            mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
        } else if (mode == FRAGMENT_SIM_ACTIVATION_DONE) {
            TextView textViewUSIMActivationOK = (TextView) findViewById(R.id.text_usim_activation_ok_btn);

            textViewUSIMActivationOK.setText(getString(R.string.done));

            TextView textViewUSIMActivationCancel = (TextView) findViewById(R.id.text_usim_activation_cancel_btn);

            textViewUSIMActivationCancel.setText(getString(R.string.str_no));
        } else if (mode == FRAGMENT_SIM_ACTIVATION_NETWORK_CARRIER_SEARCH) {
            mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);

            if (mMode == 102) {
                mActionBar.setTitle(getString(R.string.network_carrier));
            } else if (mMode == 101) {
                mActionBar.setTitle("");
            }

            mUnderBtnBg.setVisibility(View.GONE);
        } else            // FRAGMENT_SIM_UNLOCK
        {
            TextView textViewUSIMActivationOK = (TextView) findViewById(R.id.text_usim_activation_ok_btn);

            textViewUSIMActivationOK.setText(getString(R.string.done));

            TextView textViewUSIMActivationCancel = (TextView) findViewById(R.id.text_usim_activation_cancel_btn);

            textViewUSIMActivationCancel.setText(getString(R.string.str_no));
        }
    }

    /**
     * isOKbtn sets whether the dialog can be cancelled.
     */
    public void showCustomDialog(String strText, boolean isOKbtn) {
        CustomDialog dialog = new CustomDialog(this, 0, "", strText, true, false);
        dialog.setCancelable(isOKbtn);
        dialog.show();
    }

    /**
     * Validates the current screen's input and builds a JSON command, for example {"cur_ccid":…,
     * "pin_code":"1234"} on the PIN screen, then sends it through simInfoAsyncTask. In COMPLETE
     * mode it only returns success, and in reset mode it only changes screens.
     */
    private void clickOkButton() {

        try {
            if (mCurFragmentMode == FRAGMENT_SIM_ACTIVATION_COMPLETE) {
                setResult(SIM_ACTIVATION_SUCCESS, new Intent());
                finish();
            } else {
                JSONObject jsonCommand = new JSONObject();

                // The network-lock screen sends the same pin_code command as the PIN screen. A PIN
                // shorter than 4 characters stops here with a dialog and nothing is sent.
                if (mCurFragmentMode == FRAGMENT_SIM_LOCK_PIN || mCurFragmentMode == FRAGMENT_SIM_LOCK_NETWORK) {
                    String strPin = mSIMLockFragment.getPin();

                    if (strPin.length() < 4) {
                        showCustomDialog(getString(R.string.incorrect_pin_code), true);
                        return;
                    }

                    jsonCommand.put("cur_ccid", mCurCCID);
                    jsonCommand.put("pin_code", strPin);

                    mSIMLockFragment.keyboardHide();
                } else if (mCurFragmentMode == FRAGMENT_SIM_LOCK_PUK)            // PUK Lock 입력 후 OK button을 누른 경우...
                {
                    String strPin = mSIMLockFragment.getPin();
                    String strPuk = mSIMLockFragment.getPuk();

                    // The PUK length (at least 8) is checked before the new PIN length (at least
                    // 4), so a short PUK is reported first.
                    if (strPuk.length() < 8) {
                        showCustomDialog(getString(R.string.puk_code_must_be_at_least_8_characters_long), true);
                        return;
                    }

                    if (strPin.length() < 4) {
                        showCustomDialog(getString(R.string.pin_code_must_be_at_least_4_characters_long), true);
                        return;
                    }
                    jsonCommand.put("cur_ccid", mCurCCID);
                    jsonCommand.put("pin_code", mSIMLockFragment.getPin());
                    jsonCommand.put("puk_code", mSIMLockFragment.getPuk());
                    mSIMLockFragment.keyboardHide();
                } else if (mCurFragmentMode == FRAGMENT_SIM_UNLOCK || mCurFragmentMode == FRAGMENT_SIM_ACTIVATION_DONE) {
                    jsonCommand.put("cur_ccid", mCurCCID);
                    // User name, password and APN are trimmed before sending, so surrounding
                    // spaces never reach the device.
                    jsonCommand.put("user_id", mSIMUNLockFragment.getUserName().trim());
                    jsonCommand.put("user_pw", mSIMUNLockFragment.getPassword().trim());
                    jsonCommand.put("apn", mSIMUNLockFragment.getApn().trim());

                    mSIMUNLockFragment.keyboardHide();
                } else if (mCurFragmentMode == FRAGMENT_SIM_ACTIVATION_RESET)            // CCID 등록필요..
                {
                    // Sends nothing. It routes to the same entry screens onCreate would pick. A
                    // lock value other than 0 or 1 leaves the reset screen on display.
                    if (mSimLock == 0)            // sim card lock이 아닌 경우...
                    {
                        replaceFragment(FRAGMENT_SIM_UNLOCK);
                    } else if (mSimLock == 1)            // sim card lock인 경우...
                    {
                        if (mSimStatus == 2 || mSimStatus == 4)    // pin값을 입력받는다..
                        {
                            replaceFragment(FRAGMENT_SIM_LOCK_PIN);
                        } else if (mSimStatus == 3 || mSimStatus == 5) {
                            replaceFragment(FRAGMENT_SIM_LOCK_PUK);
                        } else        // 지원하지 않는 경우...
                        {
                            replaceFragment(FRAGMENT_SIM_LOCK_NETWORK);
                        }
                    }

                    return;
                }

                // Stored before sending so the retry runnable can send it again if the modem turns
                // out to be off.
                mLastCommand = jsonCommand.toString();
                new simInfoAsyncTask(mLastCommand).execute();
            }
        } catch (JSONException e) {

        }
    }

    /**
     * In COMPLETE mode, Cancel returns to the entry screen for the lock state, and statuses other
     * than 2 to 5 open the PIN screen here. From any other screen Cancel closes the activity
     * without a result.
     */
    private void clickCancelButton() {
        if (mCurFragmentMode == FRAGMENT_SIM_ACTIVATION_COMPLETE) {
            if (mSimLock == 0)            // sim card lock이 아닌 경우...
            {
                replaceFragment(FRAGMENT_SIM_UNLOCK);
            } else if (mSimLock == 1)            // sim card lock인 경우...
            {
                if (mSimStatus == 2 || mSimStatus == 4)    // pin값을 입력받는다..
                {
                    replaceFragment(FRAGMENT_SIM_LOCK_PIN);
                } else if (mSimStatus == 3 || mSimStatus == 5) {
                    replaceFragment(FRAGMENT_SIM_LOCK_PUK);
                } else        // 지원하지 않는 경우...
                {
                    replaceFragment(FRAGMENT_SIM_LOCK_PIN);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Runs on a background thread. It returns 0 only when the read succeeds and the modem is
     * powered. The parse result is ignored, so a bad reply leaves the fields as they were and the
     * power check uses the old mPowerStatus. Timeout and protocol errors return -1 and dismiss the
     * progress on the main thread.
     */
    private int getSimActivationInfo() {
        int reval = -1;

        try {
            mCommuManager = PTA_Application.getAmbaManager();

            String simCardStatus = mCommuManager.getSIMCardStatus();

            parseSimInfo(simCardStatus);

            // 모뎀 전원이 꺼져 있으면 3초 후 다시 조회
            if (mPowerStatus == 0) {
                // The "retrieving" progress is created only on the first power-off read of a
                // stretch. Later retries reuse it.
                if (mSimInfoRetrievingMode == false) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            createCustomProgress("", getString(R.string.retrieving_sim_info));
                            mSimInfoRetrievingMode = true;
                        }
                    });
                }

                mHandler.postDelayed(mSIMInfoReqRunnable, 3000);
            } else {
                // Removes any retry still queued, so a successful read is not followed by another
                // scheduled one.
                mHandler.removeCallbacks(mSIMInfoReqRunnable);

                destroyCustomProgress();

                reval = 0;
                mSimInfoRetrievingMode = false;
            }
        } catch (CommuTimeoutException e) {
            postDestroyCustomProgress();

        } catch (CommuInvalidProtocolException e) {
            postDestroyCustomProgress();

        }

        return reval;
    }

    /**
     * Reports failure through mSetSimInfoFailed instead of a return value. The flag is cleared
     * first so an earlier failure does not block this send.
     */
    private void setSimActivationInfo(String command) {
        mSetSimInfoFailed = false;
        try {
            mCommuManager = PTA_Application.getAmbaManager();

            mCommuManager.setSIMCardInfo(command);

        } catch (CommuTimeoutException e) {
            mSetSimInfoFailed = true;
            postDestroyCustomProgress();
        } catch (CommuInvalidProtocolException e) {
            mSetSimInfoFailed = true;
            postDestroyCustomProgress();
        }
    }

    /**
     * Sends the command and, if it was accepted, resets the retry count and re-reads the status.
     * onPostExecute advances only if that read succeeded. A failed send or read dismisses the
     * progress; while the modem is off the progress stays up and the retry runnable carries on
     * with mLastCommand.
     */
    public class simInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private String commandStr = "";
        private int resultGetInfo = 0;

        /**
         * commandStr is the JSON built by clickOkButton, or the saved mLastCommand on a retry.
         */
        simInfoAsyncTask(String commandStr) {
            this.commandStr = commandStr;
        }

        protected Void doInBackground(Void... params) {

            setSimActivationInfo(commandStr);

            // A failed send skips the status read, and resultGetInfo -1 leaves the current screen
            // on display.
            if (mSetSimInfoFailed) {
                resultGetInfo = -1;
                return null;
            }

            // Each accepted command restarts the power-off retry budget at zero.
            mSimInfoRetrievievingCount = 0;

            resultGetInfo = getSimActivationInfo();

            return null;
        }

        protected void onCancelled() {
        }

        protected void onPostExecute(Void v) {
            // A result of -1, from a failed read or a powered-off modem, leaves the screen
            // unchanged and keeps mLastCommand for the retry runnable.
            if (resultGetInfo == 0) {
                destroyCustomProgress();

                moveNextStep();

                // Cleared after moving on, so a later retry only advances and does not send the
                // command again.
                mLastCommand = "";
            }

            super.onPostExecute(v);
        }

        protected void onPreExecute() {
            // Runs on the main thread before the send, so the progress is up for the whole
            // exchange.
            createCustomProgress("", getString(R.string.please_wait));

            super.onPreExecute();
        }
    }

    /**
     * Picks the next screen from the refreshed status and the screen the command came from.
     * Example: locked, sim_status 2, on the PIN screen with pin_err_cnt 3, this opens the PUK
     * screen, while pin_err_cnt 1 only updates the count shown. Unlocked after a lock screen, it
     * opens the unlock screen for APN entry.
     */
    private void moveNextStep() {
        if (mSimLock == 1)            // SIM LOCK 된 경우...
        {
            if (mSimStatus == 2 || mSimStatus == 4)    // PIN Error Count만큼 PIN 다시 입력해야 함..
            {
                // With status 2 or 4, nothing changes unless the PIN screen is on display.
                if (mCurFragmentMode == FRAGMENT_SIM_LOCK_PIN) {
                    if (mPinErrorCount >= 3) {
                        replaceFragment(FRAGMENT_SIM_LOCK_PUK);
                    } else {
                        mSIMLockFragment.setErrorCount(mPinErrorCount, mPukErrorCount);
                        mSIMLockFragment.displayErrorCount();

                    }
                }
            } else if (mSimStatus == 3 || mSimStatus == 5) // PUK 입력해야 함..
            {
                // From 10 PUK errors up, a blocked-card dialog is shown, and its button closes the
                // activity without a result.
                if (mPukErrorCount >= 10) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            View.OnClickListener ButtonListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            };

                            String title = getString(R.string.sim_card_blocked);
                            String message = getString(R.string.sim_card_blocked_network_operator);
                            CustomDialog dialog = new CustomDialog(SIMActivationActivity.this, 0, title, message, ButtonListener, false);
                            dialog.show();

                        }
                    });
                } else {
                    // A PUK status reached from the PIN screen switches to PUK entry. On the PUK
                    // screen only the error counts are refreshed.
                    if (mCurFragmentMode == FRAGMENT_SIM_LOCK_PIN) {
                        replaceFragment(FRAGMENT_SIM_LOCK_PUK);
                    } else if (mCurFragmentMode == FRAGMENT_SIM_LOCK_PUK) {
                        mSIMLockFragment.setErrorCount(mPinErrorCount, mPukErrorCount);
                        mSIMLockFragment.displayErrorCount();
                    }
                }
            } else // 네크워크 관련 SIM LOCK...
            {
                // The network-lock branch also moves to PUK entry once pin_err_cnt reaches 3, and
                // otherwise refreshes the counts on mSIMLockFragment.
                if (mPinErrorCount >= 3) {
                    replaceFragment(FRAGMENT_SIM_LOCK_PUK);
                } else {
                    mSIMLockFragment.setErrorCount(mPinErrorCount, mPukErrorCount);
                    mSIMLockFragment.displayErrorCount();
                }
            }
        } else if (mSimLock == 0) {
            // A successful APN or credential save reaches COMPLETE, which returns
            // SIM_ACTIVATION_SUCCESS and closes.
            if (mCurFragmentMode == FRAGMENT_SIM_UNLOCK || mCurFragmentMode == FRAGMENT_SIM_ACTIVATION_DONE)            // Done button을 누른경우...
            {
                replaceFragment(FRAGMENT_SIM_ACTIVATION_COMPLETE);
            } else if (mCurFragmentMode == FRAGMENT_SIM_LOCK_PIN || mCurFragmentMode == FRAGMENT_SIM_LOCK_PUK || mCurFragmentMode == FRAGMENT_SIM_LOCK_NETWORK) {
                replaceFragment(FRAGMENT_SIM_UNLOCK);
            } else {
                // Other screens, such as reset or carrier search, finish when an APN is stored and
                // otherwise ask for one.
                if (mApn.isEmpty() == false) {
                    replaceFragment(FRAGMENT_SIM_ACTIVATION_COMPLETE);
                } else {
                    replaceFragment(FRAGMENT_SIM_UNLOCK);
                }
            }
        }
    }

    /**
     * Any existing progress is closed first so only one is up. None is created while the activity
     * is finishing, so no dialog is attached to a closing window.
     */
    void createCustomProgress(String title_text, String message_text) {
        PTA_Application.destroyCustomProgress();

        if (!isFinishing()) PTA_Application.createCustomProgress(this, title_text, message_text);
    }

    void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    /**
     * Lets background catch blocks dismiss the progress on the main thread.
     */
    private void postDestroyCustomProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                destroyCustomProgress();
            }
        });
    }

    /**
     * Shows the Wi-Fi disconnect dialog for messages sent by NetworkChangeHandler.
     */
    public void handleMessage(Message msg) {

        String type = msg.getData().getString("type");
        // Only the first "no_signal_end" or "no_wifi_end" message shows a dialog. Later ones are
        // ignored once mNoSignalEnd is set.
        if ((type.compareTo("no_signal_end") == 0 || type.compareTo("no_wifi_end") == 0) && mNoSignalEnd == false) {
            mNoSignalEnd = true;
            String strMessage;
            if (type.compareTo("no_signal_end") == 0)
                strMessage = getString(R.string.no_wifi_signal_error);
            else
                strMessage = getString(R.string.no_wifi_signal_disconnect);

            View.OnClickListener ButtonListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Result code 3012 tells the caller the wizard ended because of the Wi-Fi
                    // loss.
                    setResult(3012, intent);


                    finish();
                }
            };
            CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", strMessage, ButtonListener);
            // Not cancellable, so the button is the only way out and it always closes the
            // activity.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}

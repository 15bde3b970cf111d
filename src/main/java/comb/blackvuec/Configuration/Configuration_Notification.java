/*
 * Settings screen for push notifications: a master push toggle plus notice, news and promotion
 * checkboxes. newInstance supplies the context, cloud controller and action bar. onCreate asks the
 * server for the current settings, and initAlarmChecked later builds the checkboxes from the
 * "on"/"off" strings held in the alarm fields. Turning push on or off registers or unregisters the
 * Firebase token, then sends all three category flags. A category click records which box it was
 * in alarmDetailPos and sends the requested value. setAlarmCheck must follow, because it flips
 * that box locally and clears the position.
 */
package comb.blackvuec.Configuration;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FCMController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.SpacePreference;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Configuration_Notification extends PreferenceFragment implements FCMController.FCMControllerListener {

    private Context mContext;
    private View mFragmentView = null;
    public FCMController mFCMController = null;
    private Handler mHandler;
    private CloudController mCloudCtr = null;
    public CloudPasswordController mCloudPasswordCtr = null;
    public BBCheckBoxPreference PushNoficationCheckBox = null;
    private BBCheckBoxPreference NoticeCheckBox = null;
    private BBCheckBoxPreference NewsCheckBox = null;
    private BBCheckBoxPreference PromotionCheckBox = null;
    /**
     * Static, so the last newInstance call sets it for every instance; onCreate dereferences it,
     * so newInstance must run first.
     */
    private static ActionBar mActionBar = null;
    /**
     * Which category a pending request concerns: 0 notice, 1 news, 2 promotion, -1 none. It is set
     * before setAlarmDetails and consumed and reset by setAlarmCheck.
     */
    private int alarmDetailPos = -1;
    public String mPushNotificationToken = "";
    /**
     * Passed through unchanged to setPushNotificationSettingsV2; this class never edits it.
     */
    public String mDeviceAlarm = "";
    public String mSystemAlarm = "";
    /**
     * A category counts as enabled only when its string equals "on", so the initial empty value
     * means unchecked.
     */
    public String mNoticeAlarm = "";
    public String mNewsAlarm = "";
    public String mPromotionAlarm = "";
    private Bundle mBundle = null;

    /**
     * The fields are set directly on the new object rather than through fragment arguments;
     * onCreate relies on mContext and mCloudCtr already being set.
     */
    public static Configuration_Notification newInstance(Context context, CloudController cloudController, ActionBar actionBar) {
        Configuration_Notification notification = new Configuration_Notification();
        mActionBar = actionBar;
        notification.mContext = context;
        notification.mCloudCtr = cloudController;
        return notification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;

        // Created in onCreate, so posted runnables run on the thread that created the fragment,
        // normally the main thread.
        mHandler = new Handler();
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);
        mFCMController = FCMController.getGCMController(mContext, this);
        mActionBar.setVisibility(View.VISIBLE);
        // A logged-out session triggers a logout, but execution still continues to the settings
        // request below.
        if (!mCloudPasswordCtr.isLogin())
        {
            mCloudCtr.userLogout();
        }
        getAlarmDetails();
    }

    /**
     * Builds a new screen on each call and reassigns all four checkbox fields, so listeners always
     * read the current instances.
     */
    public PreferenceScreen createPreferenceHierarchy() {
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(mContext);

        // Returning false leaves every touch event unconsumed, so normal click handling still
        // runs.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        };

        /**
         * Push Nofication
         */
        PushNoficationCheckBox = new BBCheckBoxPreference(mContext, 0, false, listener);
        PushNoficationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox_new);
        PushNoficationCheckBox.setKey("PushNotification");
        PushNoficationCheckBox.setTitle(R.string.alarm_receive);
        PushNoficationCheckBox.setTopBottomMargin(24, 4);

        preferenceScreen.addPreference(PushNoficationCheckBox);

        Preference push_notification = new SpacePreference(mContext, "", getString(R.string.s_please_enable_this_setting_to_receive_));
        push_notification.setLayoutResource(R.layout.custom_preference_space_new);
        preferenceScreen.addPreference(push_notification);

        /**
         * Notice
         */
        NoticeCheckBox = new BBCheckBoxPreference(mContext, 0, false, listener);
        NoticeCheckBox.setLayoutResource(R.layout.custom_preference_checkbox_new);
        NoticeCheckBox.setRoundLayout(R.drawable.border_setting_preperence_top_round);
        NoticeCheckBox.setKey("notice");
        NoticeCheckBox.setTitle(R.string.s_notice);
        NoticeCheckBox.setTopBottomMargin(4, 0);
        NoticeCheckBox.setShowDividerLine(true);
        // The requested notice value is the negation of its current state, and the other two are
        // sent as they are. For example, notice on, news on, promotion off sends (false, true,
        // false). The box itself is flipped later by setAlarmCheck.
        NoticeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmDetailPos = 0;

                //notice alarm toggle
                setAlarmDetails(!NoticeCheckBox.isChecked(), NewsCheckBox.isChecked(), PromotionCheckBox.isChecked());
            }
        });
        preferenceScreen.addPreference(NoticeCheckBox);
        // The click listeners above reference NewsCheckBox and PromotionCheckBox, which are
        // assigned further down; this works because the listeners read them only at click time.
        NoticeCheckBox.setChecked(mNoticeAlarm.equals("on"));

        /**
         * News
         */
        NewsCheckBox = new BBCheckBoxPreference(mContext, 0, false, listener);
        NewsCheckBox.setLayoutResource(R.layout.custom_preference_checkbox_new);
        NewsCheckBox.setRoundLayout(R.drawable.border_setting_preperence_no_round);
        NewsCheckBox.setKey("news");
        NewsCheckBox.setTitle(R.string.news);
        NewsCheckBox.setTopBottomMargin(0, 0);
        NewsCheckBox.setShowDividerLine(true);
        NewsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmDetailPos = 1;

                //news alarm toggle
                setAlarmDetails(NoticeCheckBox.isChecked(), !NewsCheckBox.isChecked(), PromotionCheckBox.isChecked());
            }
        });
        preferenceScreen.addPreference(NewsCheckBox);
        NewsCheckBox.setChecked(mNewsAlarm.equals("on"));

        /**
         * Promotion
         */
        PromotionCheckBox = new BBCheckBoxPreference(mContext, 0, false, listener);
        PromotionCheckBox.setLayoutResource(R.layout.custom_preference_checkbox_new);
        PromotionCheckBox.setRoundLayout(R.drawable.border_setting_preperence_bottom_round);
        PromotionCheckBox.setKey("promotion");
        PromotionCheckBox.setTitle(R.string.s_promotion);
        PromotionCheckBox.setTopBottomMargin(0, 20);
        // Promotion does not send immediately; it shows a notice popup, and the request goes out
        // when that popup is dismissed.
        PromotionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromotionPopup();
            }
        });
        preferenceScreen.addPreference(PromotionCheckBox);
        PromotionCheckBox.setChecked(mPromotionAlarm.equals("on"));

        // The master toggle reflects FCM registration for the current cloud id. On Android 13
        // (TIRAMISU) and later, it is forced off while POST_NOTIFICATIONS is not granted.
        boolean flag = checkPushAlarmRegistered(mCloudPasswordCtr.get_cloud_id());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(PTA_Application.getAppContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            }
        }

        PushNoficationCheckBox.setChecked(flag);

        // With push off, every category is greyed out, so it cannot be changed independently.
        if (!PushNoficationCheckBox.isChecked()) {
            NoticeCheckBox.setEnabled(false);
            NewsCheckBox.setEnabled(false);
            PromotionCheckBox.setEnabled(false);
        }

        PushNoficationCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                boolean isChecked = (boolean) newValue;

                // Reject the change when there is no internet connection
                if (PTA_Application.showNotConnectInternetPopup(mContext)) {
                    return false;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(PTA_Application.getAppContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        // The toggle still changes because true is returned below.
                        // onRequestPermissionsResult then sets it from the grant outcome and calls
                        // setPushCheck.
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1000);
                    } else {
                        setPushCheck(isChecked);
                    }
                } else {
                    setPushCheck(isChecked);
                }

                return true;
            }
        });

        return preferenceScreen;
    }

    public boolean checkPushAlarmRegistered(String CLOUD_ID) {
        return mFCMController.checkFCMRegistered(CLOUD_ID);
    }

    /**
     * The loading indicator is shown before either path. On a failure or an empty token, that path
     * hides it itself.
     */
    public void gcmRegister(boolean reg) {
        PTA_Application.showLoading(mContext, true, getResources().getString(R.string.please_wait));

        if (reg) {
            startFCMRegister();
        } else {
            startFCMUnregister();
        }
    }

    /**
     * Turning on checks and enables notice and news but leaves promotion's checked state alone.
     * Turning off unchecks notice and news but only disables promotion. The resulting flags are
     * then sent. For example, turning on with promotion off sends (true, true, false).
     */
    public void setPushCheck(boolean isChecked)
    {
        gcmRegister(isChecked);

        if (!isChecked) {
            NoticeCheckBox.setChecked(false);
            NewsCheckBox.setChecked(false);
            NoticeCheckBox.setEnabled(false);
            NewsCheckBox.setEnabled(false);
            PromotionCheckBox.setEnabled(false);
        } else {
            NoticeCheckBox.setEnabled(true);
            NoticeCheckBox.setChecked(true);
            NewsCheckBox.setEnabled(true);
            NewsCheckBox.setChecked(true);
            PromotionCheckBox.setEnabled(true);
        }

        setAlarmDetails(NoticeCheckBox.isChecked(), NewsCheckBox.isChecked(), PromotionCheckBox.isChecked());
    }

    /**
     * Runs asynchronously through the Firebase task. Only a successful, non-empty token reaches
     * alarmRegister; both failure cases show a toast and hide the loading indicator.
     */
    private void startFCMRegister() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    PTA_Application.showCustomToast(mContext, getString(R.string.gcm_reg_fail_msg));
                    PTA_Application.showLoading(mContext, false);
                    return;
                }

                // Kept in a public field, so other code can read the token last obtained.
                mPushNotificationToken = task.getResult().getToken();

                if (mPushNotificationToken == null || mPushNotificationToken.isEmpty()) {
                    PTA_Application.showCustomToast(mContext, getString(R.string.gcm_reg_fail_msg));
                    PTA_Application.showLoading(mContext, false);
                } else {
                    mCloudCtr.alarmRegister(mPushNotificationToken);
                }
            }
        });
    }

    /**
     * deleteInstanceId blocks, so it runs on a separate thread. If it throws, alarmDeregister is
     * skipped, and the failure toast is posted to the handler so the UI is touched on its thread.
     */
    public void startFCMUnregister() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    mCloudCtr.alarmDeregister();
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PTA_Application.showCustomToast(mContext, mContext.getString(R.string.gcm_dereg_fail_msg));
                            PTA_Application.showLoading(mContext, false);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Only starts the request and shows loading; the response is not handled in this class.
     */
    public void getAlarmDetails()
    {
        PTA_Application.showLoading(mContext, true);
        mCloudCtr.getPushNotificationSettings();
    }

    /**
     * The login check comes first: a logged-out user is logged out and nothing is sent. Otherwise
     * the three flags go out together with the unchanged device and system values.
     */
    public void setAlarmDetails(boolean isNotice, boolean isNews, boolean isPromotion) {
        if (!mCloudPasswordCtr.isLogin()) {
            mCloudCtr.userLogout();
            return;
        }
        PTA_Application.showLoading(mContext, true);
        mCloudCtr.setPushNotificationSettingsV2(mDeviceAlarm, mSystemAlarm, isNotice, isNews, isPromotion);
    }

    /**
     * Rebuilds and installs the whole screen. Checkbox states come from the alarm strings inside
     * createPreferenceHierarchy, so those fields must be set before this call.
     */
    public void initAlarmChecked() {
        boolean isNoticeAlarmChecked = false;
        boolean isNewsAlarmChecked = false;
        boolean isPromotionAlarmChecked = false;

        if (this.mNoticeAlarm.equals("on")) {
            isNoticeAlarmChecked = true;
        }

        if (this.mNewsAlarm.equals("on")) {
            isNewsAlarmChecked = true;
        }

        if (this.mPromotionAlarm.equals("on")) {
            isPromotionAlarmChecked = true;
        }

        // create preference hierarchy
        setPreferenceScreen(createPreferenceHierarchy());
    }

    /**
     * The request code is not checked. Any result whose first permission is POST_NOTIFICATIONS and
     * is granted checks the master box; a denial or a cancelled request with empty arrays unchecks
     * it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The arrays are empty when the permission request was cancelled
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.POST_NOTIFICATIONS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (PushNoficationCheckBox != null)
                PushNoficationCheckBox.setChecked(true);
        } else {
            if (PushNoficationCheckBox != null)
                PushNoficationCheckBox.setChecked(false);
        }

        // Applies the outcome. A denial, for example, unchecks the master box, unregisters the
        // token and disables all categories.
        setPushCheck(PushNoficationCheckBox.isChecked());
    }

    /**
     * Posted to the handler so the checkbox changes run on its thread. Example: with pos 1 and
     * news checked, news becomes unchecked and setNewsChecked(false) is mirrored into the FCM
     * controller. The reset to -1 makes a second call do nothing.
     */
    public void setAlarmCheck() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (alarmDetailPos == 0) {
                    NoticeCheckBox.setChecked(!NoticeCheckBox.isChecked());
                    mFCMController.setNoticeChecked(NoticeCheckBox.isChecked());
                } else if (alarmDetailPos == 1) {
                    NewsCheckBox.setChecked(!NewsCheckBox.isChecked());
                    mFCMController.setNewsChecked(NewsCheckBox.isChecked());
                } else if (alarmDetailPos == 2) {
                    PromotionCheckBox.setChecked(!PromotionCheckBox.isChecked());
                    mFCMController.setPromotionChecked(PromotionCheckBox.isChecked());
                }

                alarmDetailPos = -1;
            }
        });
    }

    private void showPromotionPopup() {
        String title = "";
        String result = "";

        // An unchecked box means the user is opting in, so the title and result text describe the
        // opposite of the current state.
        if (!PromotionCheckBox.isChecked()) {
            title = getString(R.string.s_promotional_notification_opt_in);
            result = getString(R.string.s_opted_in);
        } else {
            title = getString(R.string.s_promotional_notification_opt_out);
            result = getString(R.string.s_opted_out);
        }

        // The message format receives two arguments in order: today's date as yyyy.MM.dd and the
        // opt-in/opt-out result text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Object[] resultObj = {sdf.format(new Date()), result};
        String msg = String.format(getString(R.string.s_sender_blackvue_date_s_result_s), resultObj);

        CustomDialog mConfirmPopup = new CustomDialog(mContext, 0, title, msg, null);
        // The request is sent on any dismissal of the popup, with promotion's current value
        // negated.
        mConfirmPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                alarmDetailPos = 2;

                //promotion alarm toggle
                setAlarmDetails(NoticeCheckBox.isChecked(), NewsCheckBox.isChecked(), !PromotionCheckBox.isChecked());
            }
        });
        mConfirmPopup.show();
    }

    /**
     * Required by FCMControllerListener; registration results are ignored here.
     */
    @Override
    public void getRegistrationResult(int id, int taskRet) {

    }
}

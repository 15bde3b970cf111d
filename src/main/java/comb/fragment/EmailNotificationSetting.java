/*
 * Shows and edits who receives e-mail notifications: the user's own address, up to two other
 * recipients with their status, and a switch for device alarms. A JSON response comes in through
 * newInstance, or later through setEmailNotificationInfo. emailNotificationInfoParse fills three
 * address and status slots from it, and displayEmailNotificationInfo copies those slots into the
 * views. Each control opens the activity's progress dialog and calls a CloudController add, remove
 * or set method, but the views change only when new JSON arrives through setEmailNotificationInfo.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailNotificationSetting extends Fragment {
    private Bundle mBundle;

    private CloudListCameraActivity mActivity = null;
    private CloudController mCloudCtr;
    private Handler mHandler;

    /**
     * Raw JSON of the settings; parsing expects resultcode, message and a response object holding
     * device_alarm and email_list.
     */
    private String mNotificationInfo = "";
    private String mResultCode = "";
    private String mMessage = "";
    private String mDeviceAlarm = "";
    /**
     * Index 0 is for the account's own address and 1 and 2 are for other recipients; mStatusArray
     * holds the status code of each slot at the same index.
     */
    private String [] mEmailArray = {"", "", ""};
    private String [] mStatusArray = {"", "", ""};

    private EditText mAddEmailEdit = null;
    /**
     * Text views for the three slots, in the same order as mEmailArray.
     */
    private TextView [] mEmailInfoText = new TextView[3];

    private String[] mStatusInfo = {"", "", ""};

    private Button mEmailAddBtn = null;

    private CheckBox mUserEmailCheck = null;

    private Button mRemove_1 = null;
    private Button mRemove_2 = null;

    private ImageView mStatusImg_1 = null;
    private ImageView mStatusImg_2 = null;
    private View mViewEmailInfoBg_1 = null;
    private View mViewEmailInfoBg_2 = null;

    private CheckBox mDeviceAlarmCheck = null;

    /**
     * The activity, JSON and controller are set directly on fields of the new instance, not
     * through the arguments bundle.
     */
    public static EmailNotificationSetting newInstance(
            CloudListCameraActivity parentActivity,
            String info,
            CloudController cloudCtr) {

        EmailNotificationSetting fragment = new EmailNotificationSetting();

        fragment.mActivity = parentActivity;
        fragment.mNotificationInfo = info;
        fragment.mCloudCtr = cloudCtr;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The handler is created here on the main thread so that setEmailNotificationInfo can post
        // view updates to it; that method must not run before the view exists.
        mHandler = new Handler();

        // Parsing runs before inflation so the slots are filled when displayEmailNotificationInfo
        // is called at the end of this method.
        emailNotificationInfoParse();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_email_notification_setting, container, false);

        mEmailInfoText[0] = (TextView)rootView.findViewById(R.id.text_email_notification_email_1);
        mEmailInfoText[1] = (TextView)rootView.findViewById(R.id.text_email_notification_email_2);
        mEmailInfoText[2] = (TextView)rootView.findViewById(R.id.text_email_notification_email_3);
        mAddEmailEdit = (EditText)rootView.findViewById(R.id.edit_email_notification_email);
        mEmailAddBtn = (Button) rootView.findViewById(R.id.req_email_notificaion_add);
        mEmailAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //hideSoftKeyboard
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mAddEmailEdit.getWindowToken(), 0);

                String emailAddr = mAddEmailEdit.getText().toString();

                // Any text that Patterns.EMAIL_ADDRESS rejects, an empty field included, shows an
                // error dialog and sends no request.
                if (!Patterns.EMAIL_ADDRESS.matcher(emailAddr).matches()) {
                    CustomDialog oDialog = new CustomDialog(mActivity, R.drawable.dinfo,
                            "", getString(R.string.email_type_fail),
                            true, false);
                    oDialog.setCancelable(false);
                    oDialog.show();
                    return;
                }

                mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
                mCloudCtr.addEmailNotificationInfo(emailAddr);

            }
        });

        mUserEmailCheck = (CheckBox)rootView.findViewById(R.id.check_email_notification_email_1);
        mUserEmailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));

                // The checkbox state after the click decides between add and remove. When the
                // user's own address is not in the list, slot 0 holds "", so the add uses the
                // account address.
                if(mUserEmailCheck.isChecked()) {
                    mCloudCtr.addEmailNotificationInfo(mCloudCtr.getUserEmail());
                }
                else {
                    mCloudCtr.removeEmailNotificationInfo(mEmailArray[0]);
                }
            }
        });

        // The first remove button (id ending in 2) acts on slot 1, and the second (id ending in 3)
        // acts on slot 2.
        mRemove_1 = (Button) rootView.findViewById(R.id.btn_email_notification_remove_2);
        mRemove_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal runs only from the confirm listener of the dialog, and the slot is read
                // when the user confirms, so it uses the latest parsed address.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
                        mCloudCtr.removeEmailNotificationInfo(mEmailArray[1]);
                    }
                };

                CustomDialog oDialog = new CustomDialog(mActivity, R.drawable.dinfo,
                        "", getString(R.string.remove_email_recipient), onClickListener, true);
                oDialog.setCancelable(false);
                oDialog.show();

            }
        });

        mRemove_2 = (Button) rootView.findViewById(R.id.btn_email_notification_remove_3);
        mRemove_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
                        mCloudCtr.removeEmailNotificationInfo(mEmailArray[2]);
                    }
                };

                CustomDialog oDialog = new CustomDialog(mActivity, R.drawable.dinfo,
                        "", getString(R.string.remove_email_recipient), onClickListener, true);
                oDialog.setCancelable(false);
                oDialog.show();
            }
        });

        mStatusImg_1 = (ImageView)rootView.findViewById(R.id.image_email_notification_email_2);
        mStatusImg_2 = (ImageView)rootView.findViewById(R.id.image_email_notification_email_3);
        mViewEmailInfoBg_1 =  rootView.findViewById(R.id.email_notification_bg_2);
        mViewEmailInfoBg_2 =  rootView.findViewById(R.id.email_notification_bg_3);

        mDeviceAlarmCheck = (CheckBox)rootView.findViewById(R.id.check_emai_notification_dashcam_alerts);
        mDeviceAlarmCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));

                if(mDeviceAlarmCheck.isChecked()) {
                    // The checkbox state after the click decides whether "on" or "off" is sent.
                    mCloudCtr.setEmailNotificationInfo("on");
                }
                else {
                    mCloudCtr.setEmailNotificationInfo("off");
                }
            }
        });

        displayEmailNotificationInfo();

        return rootView;
    }

    public void OnClickListener() {

    }

    /**
     * Empties all three slots so addresses from an earlier parse do not remain when the new list
     * is shorter.
     */
    private void dataClear() {
        for(int i = 0; i < mEmailArray.length; i++) {
            mEmailArray[i] = "";
            mStatusArray[i] = "";
        }
    }

    private boolean emailNotificationInfoParse() {
        boolean retValue = false;

        // On a JSONException the method returns false and keeps whatever was set before the
        // failure, for example the result code and message but no addresses when email_list is
        // missing.
        try {
            dataClear();

            String currentEmail = mCloudCtr.getUserEmail();

            JSONObject jsonObject = new JSONObject(mNotificationInfo);
            mResultCode = jsonObject.getString("resultcode");
            mMessage = jsonObject.getString("message");

            JSONObject responseObj = jsonObject.getJSONObject("response");
            mDeviceAlarm = responseObj.getString("device_alarm");

            JSONArray mailListArray = responseObj.getJSONArray("email_list");

            // slot 0 holds the user's own address, the others follow from slot 1
            int emailIdx = 1;
            for (int i = 0; i < mailListArray.length(); i++) {
                String email = mailListArray.getJSONObject(i).getString("email");

                // Example: with account a and a list of b, a, c, slot 0 gets a, slot 1 gets b and
                // slot 2 gets c; the other addresses keep their list order, and there is room for
                // only two of them.
                if(currentEmail.compareTo(email) == 0) {
                    mEmailArray[0] = email;
                    mStatusArray[0] = mailListArray.getJSONObject(i).getString("status");
                }
                else {
                    mEmailArray[emailIdx] = email;
                    mStatusArray[emailIdx] = mailListArray.getJSONObject(i).getString("status");
                    emailIdx++;
                }
            }

            retValue = true;
        } catch (JSONException e) {

        }

        return retValue;
    }

    public void setEmailNotificationInfo(String value) {
        // Parsing runs on the caller's thread; only the view update is posted to the handler,
        // because views must be changed on the main thread.
        mNotificationInfo = value;

        emailNotificationInfoParse();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                displayEmailNotificationInfo();
            }
        });
    }

    private void displayEmailNotificationInfo() {


        // A device_alarm value other than "on", or a null one, unchecks the switch.
        if(mDeviceAlarm != null) {
            if(mDeviceAlarm.compareTo("on") == 0) {
                mDeviceAlarmCheck.setChecked(true);
            }
            else {
                mDeviceAlarmCheck.setChecked(false);
            }
        }
        else {
            mDeviceAlarmCheck.setChecked(false);
        }

        // Rows 2 and 3 start hidden and the add button starts enabled; the loop below shows a row
        // only for a filled slot.
        mViewEmailInfoBg_1.setVisibility(View.INVISIBLE);
        mViewEmailInfoBg_2.setVisibility(View.INVISIBLE);
        mEmailAddBtn.setEnabled(true);

        for(int i = 0; i < mEmailArray.length; i++) {
            if(mEmailArray[i] == null) {
                continue;
            }

            // Empty slots are skipped, so their text views keep what an earlier display set, and
            // an empty slot 0 leaves the checkbox as it was.
            if(mEmailArray[i].isEmpty()) {
                continue;
            }

            mEmailInfoText[i].setText(mEmailArray[i]);
            if(i == 0) {
                if(mStatusArray[0] != null) {
                    // Status "V" checks the own-address box; any other status, or none, unchecks
                    // it.
                    if(mStatusArray[0].compareTo("V") == 0) {
                        mUserEmailCheck.setChecked(true);
                    }
                    else {
                        mUserEmailCheck.setChecked(false);
                    }
                }
                else {
                    mUserEmailCheck.setChecked(false);
                }
            }
            else if(i == 1){
                mViewEmailInfoBg_1.setVisibility(View.VISIBLE);
                if(mStatusArray[1] != null) {
                    // Status codes map to icons: V is accepted, A is pending and D is expired; any
                    // other code leaves the icon that was already set.
                    if (mStatusArray[1].compareTo("V") == 0) {
                        mStatusImg_1.setBackgroundResource(R.drawable.img_email_noti_accepted);
                    } else if (mStatusArray[1].compareTo("A") == 0) {
                        mStatusImg_1.setBackgroundResource(R.drawable.img_email_noti_pending);
                    } else if (mStatusArray[1].compareTo("D") == 0) {
                        mStatusImg_1.setBackgroundResource(R.drawable.img_email_noti_expired);
                    }
                }

            }
            else if(i == 2){
                mViewEmailInfoBg_2.setVisibility(View.VISIBLE);
                if(mStatusArray[2] != null) {
                    if (mStatusArray[2].compareTo("V") == 0) {
                        mStatusImg_2.setBackgroundResource(R.drawable.img_email_noti_accepted);
                    } else if (mStatusArray[2].compareTo("A") == 0) {
                        mStatusImg_2.setBackgroundResource(R.drawable.img_email_noti_pending);
                    } else if (mStatusArray[2].compareTo("D") == 0) {
                        mStatusImg_2.setBackgroundResource(R.drawable.img_email_noti_expired);
                    }
                }

                // When slot 2 is filled all three slots are in use, so adding stays disabled until
                // a later display finds slot 2 empty.
                mEmailAddBtn.setEnabled(false);
            }

        }

        // The device-alarm switch is set again from the same value after the slots have been
        // drawn.
        if(mDeviceAlarm != null) {
            if(mDeviceAlarm.compareTo("on") == 0) {
                mDeviceAlarmCheck.setChecked(true);
            }
            else {
                mDeviceAlarmCheck.setChecked(false);
            }
        }
        else {
            mDeviceAlarmCheck.setChecked(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}

/*
 * Shows and edits up to three email-notification recipients for one camera. The recipient data is
 * a JSON string with an "emails" array. It is given to newInstance, or later to
 * setEmailNotificationRecipientsInfo, and is parsed into mJsonArrayEmailList, which the display
 * and delete code both read. In the display, the entry whose host and guest emails match fills the
 * first row with a checkbox, and up to two other entries fill rows two and three. The checkbox and
 * the delete buttons show a progress dialog and send a request through CloudController. The
 * outcome comes back through setEmailNotificationRecipientsInfo or setEmailNotiError.
 * mParentActivity, mCloudCtr, mCloudPasswordCtr and mCameraInfo must be set before onCreateView,
 * as newInstance does.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraEmailNotificationsRecipientsSetting extends Fragment {

	/**
	 * When the list holds exactly this many entries, the send-invite area is disabled and the
	 * title reads, for example, "3/3".
	 */
	private static final int MAX_RECIPIENTS_EMAIL_COUNT = 3;

	private CloudListCameraActivity mParentActivity = null;
	private CloudController mCloudCtr = null;
	private Bundle mBundle = null;
	private Handler mHandler = null;
	private CloudListCameraActivity.ListCameraRow mCameraInfo = null;
	private String mEmailRecipientsInfoStr = "";
	private View mViewRecipientsInfoBg_2 = null;
	private View mViewRecipientsInfoBg_3 = null;
	private TextView mTextRecipientsEmail_1 = null;
	private TextView mTextRecipientsEmail_2 = null;
	private TextView mTextRecipientsEmail_3 = null;
	private TextView mTextRecipientsStatus_2 = null;
	private TextView mTextRecipientsStatus_3 = null;
	private ImageView mImageRecipientsStatus_2 = null;
	private ImageView mImageRecipientsStatus_3 = null;
	private CheckBox mCheckRecipientsEmail_1 = null;
	private Button mButtonDeleteEmail_2 = null;
	private Button mButtonDeleteEmail_3 = null;
	private CloudPasswordController mCloudPasswordCtr = null;
	private View mViewEmailNotiSendInviteBg = null;
	private JSONArray mJsonArrayEmailList = null;

	public void setParentActivity(CloudListCameraActivity activity) {
		mParentActivity = activity;
	}

	public static CameraEmailNotificationsRecipientsSetting newInstance(CloudListCameraActivity activity, 
			CloudController cloudCtr, CloudPasswordController cloudPasswordCtr, 
			CloudListCameraActivity.ListCameraRow cameraInfo, String emailRecipientsInfo) {
		CameraEmailNotificationsRecipientsSetting fragment = new CameraEmailNotificationsRecipientsSetting();

		fragment.mParentActivity = activity;
		fragment.mCloudCtr = cloudCtr;
		fragment.mCloudPasswordCtr = cloudPasswordCtr;
		fragment.mCameraInfo = cameraInfo;
		fragment.mEmailRecipientsInfoStr = emailRecipientsInfo;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setEmailNotificationRecipientsInfo posts through this handler, so it may only be called
		// after onCreateView. Its display step then runs on the thread that built the view.
		mHandler = new Handler();
		View fragmentView = inflater.inflate(R.layout.fragment_email_notifications_recipients, container, false);

		mViewEmailNotiSendInviteBg = fragmentView.findViewById(R.id.view_email_notifications_send_invite_bg);
		if (mParentActivity != null) mViewEmailNotiSendInviteBg.setOnTouchListener(mParentActivity);
		mViewEmailNotiSendInviteBg.setClickable(true);
		mViewEmailNotiSendInviteBg.setEnabled(true);

		mViewRecipientsInfoBg_2 = fragmentView.findViewById(R.id.view_email_noti_recipients_email_2_bg);
		mViewRecipientsInfoBg_3 = fragmentView.findViewById(R.id.view_email_noti_recipients_email_3_bg);
		mTextRecipientsEmail_1 = (TextView)fragmentView.findViewById(R.id.text_email_notifications_recipients_email_1);
		mTextRecipientsEmail_2 = (TextView)fragmentView.findViewById(R.id.text_email_notifications_recipients_email_2);
		mTextRecipientsEmail_3 = (TextView)fragmentView.findViewById(R.id.text_email_notifications_recipients_email_3);
		mTextRecipientsStatus_2 = (TextView)fragmentView.findViewById(R.id.text_email_notifications_recipients_status_2);
		mTextRecipientsStatus_3 = (TextView)fragmentView.findViewById(R.id.text_email_notifications_recipients_status_3);
		mImageRecipientsStatus_2 = (ImageView)fragmentView.findViewById(R.id.image_email_notifications_recipients_email_2);
		mImageRecipientsStatus_3 = (ImageView)fragmentView.findViewById(R.id.image_email_notifications_recipients_email_3);

		mCheckRecipientsEmail_1 = (CheckBox)fragmentView.findViewById(R.id.check_email_notifications_recipients_email_1);
		// Users of type SubMaster or User see the owner row but cannot toggle it.
		if((mCloudPasswordCtr.getUserType().compareTo("SubMaster") == 0) ||
			(mCloudPasswordCtr.getUserType().compareTo("User") == 0)) {
			mCheckRecipientsEmail_1.setEnabled(false);
		}

		mCheckRecipientsEmail_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox)v;
				// Sends "A" when checked and "D" when unchecked. If the request fails,
				// setEmailNotiError puts the box back.
				String isActiveStr = checkBox.isChecked() ? "A" : "D";
				mParentActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
				mCloudCtr.setEmailNotificationInfo(mCloudCtr.getUserEmail(), mCameraInfo.getSerialNumber(), isActiveStr);
			}
		});

		mButtonDeleteEmail_2 = (Button)fragmentView.findViewById(R.id.button_email_notifications_recipients_delete_2);
		mButtonDeleteEmail_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The argument is a position in the "emails" array, not a display row: button 2
				// deletes array entry 1 and button 3 deletes entry 2.
				deleteRecipientEmail(1);
			}
		});
		
		mButtonDeleteEmail_3 = (Button)fragmentView.findViewById(R.id.button_email_notifications_recipients_delete_3);
		mButtonDeleteEmail_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteRecipientEmail(2);
			}
		});

		emailNotificationRecipientsInfoParse();
		displayEmailNotificationRecipientsInfo();

		return fragmentView;
	}

	private void deleteRecipientEmail(final int selectIndex) {
		View.OnClickListener postiveClick = new View.OnClickListener() {
			@Override public void onClick(View v) {
				mParentActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
				String recipientsEmail = getRecipientsEmail(selectIndex);
				// getRecipientsEmail returns "" when the entry or its guestEmail key is missing.
				// In that case the request falls back to the guest email of entry 0.
				if((recipientsEmail == null) || (recipientsEmail.isEmpty())) {
					recipientsEmail = getRecipientsEmail(0);
				}

				mCloudCtr.removeEmailNotificationInfo(recipientsEmail, mCameraInfo.getSerialNumber());
			}
		};

		CustomDialog dialog = new CustomDialog(mParentActivity, 
		 		0,
		 		mParentActivity.getString(R.string.delete),
		 		mParentActivity.getString(R.string.remove_email_recipient), 
		 		postiveClick, true);

		// The dialog's buttons read "Delete" and "No", and only the positive button sends the
		// removal request.
		dialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		dialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		dialog.show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setEmailNotificationRecipientsInfo(String recipientsInfoStr) {
		mEmailRecipientsInfoStr = recipientsInfoStr;
		// Parsing runs on the caller's thread. Only the view update is posted to the handler.
		emailNotificationRecipientsInfoParse();

		mHandler.post(new Runnable() {
			@Override public void run() {
				displayEmailNotificationRecipientsInfo();
			}
		});
		return;
	}

	private void emailNotificationRecipientsInfoParse() {
		try {
			// If the string is not valid JSON or lacks an "emails" array, the array becomes null.
			// The display then counts one email and skips filling the rows.
			JSONObject jsonResObj = new JSONObject(mEmailRecipientsInfoStr);
			mJsonArrayEmailList = jsonResObj.getJSONArray("emails");
		} catch(JSONException e) {
			mJsonArrayEmailList = null;
		}

		return;
	}

	private String getRecipientsEmail(int index) {
		try {
			JSONObject jsonEmailObj = mJsonArrayEmailList.getJSONObject(index);
			return jsonEmailObj.getString("guestEmail");
		} catch(JSONException e) {
			return "";
		}
	}

	private int getStatusIcon(String mailStatus) {
		// Starts as the expired icon, which "D" and "E" keep. For example, "P" gives the pending
		// icon, and any code other than A, D, P or E gives the invalid-camera icon.
		int resId = R.drawable.img_email_noti_expired;
		if(mailStatus.compareTo("A") == 0) {
			 resId = R.drawable.img_email_noti_accepted;
		} else if(mailStatus.compareTo("D") == 0) {
			// keeps the expired icon
		} else if(mailStatus.compareTo("P") == 0) {
			resId = R.drawable.img_email_noti_pending;
		} else if(mailStatus.compareTo("E") == 0) {
			// keeps the expired icon
		} else {
			resId = R.drawable.img_camera_invalid;
		}

		return resId;
	}

	private String getStatusString(String mailStatus) {
		// "A" and unknown codes give an empty string, which hides the status text for that row.
		String ret = "";

		if(mailStatus.compareTo("A") == 0) {
			 // nothing
		} else if(mailStatus.compareTo("D") == 0) {
			ret = mParentActivity.getString(R.string.decline);
		} else if(mailStatus.compareTo("P") == 0) {
			ret = mParentActivity.getString(R.string.pending);
		} else if(mailStatus.compareTo("E") == 0) {
			ret = mParentActivity.getString(R.string.expired);
		}

		return ret;

	}

	private void displayEmailNotificationRecipientsInfo() {
		mViewRecipientsInfoBg_2.setVisibility(View.GONE);
		mViewRecipientsInfoBg_3.setVisibility(View.GONE);
		// A null list still counts as 1, so the title shows "1/3". Counts below 3 keep the
		// send-invite area enabled.
		int emailCount = (mJsonArrayEmailList == null) ? 1 : mJsonArrayEmailList.length();

		mParentActivity.setActionBarTitle("", emailCount + "/" + MAX_RECIPIENTS_EMAIL_COUNT);		

		if(emailCount == MAX_RECIPIENTS_EMAIL_COUNT) {
			mViewEmailNotiSendInviteBg.setClickable(false);
			mViewEmailNotiSendInviteBg.setEnabled(false);
		} else {
			mViewEmailNotiSendInviteBg.setClickable(true);
			mViewEmailNotiSendInviteBg.setEnabled(true);
		}

		if(mJsonArrayEmailList == null) {
			return;
		}

		try {
			int dispIndex = 0;
			for(int i = 0; i < mJsonArrayEmailList.length(); i++) {
				JSONObject jsonEmailObj = mJsonArrayEmailList.getJSONObject(i);
				String hostEmail = "";
				String guestEmail = "";

				// A missing hostEmail or guestEmail defaults to the user's own email. An entry
				// missing both therefore matches itself and fills the owner row.
				if(jsonEmailObj.has("hostEmail") == true) {
					hostEmail = jsonEmailObj.getString("hostEmail");
				} else {
					hostEmail = mCloudCtr.getUserEmail();
				}

				if(jsonEmailObj.has("guestEmail") == true) {
					guestEmail = jsonEmailObj.getString("guestEmail");
				} else {
					guestEmail = mCloudCtr.getUserEmail();
				}

				// getString throws if mailStatus is missing. The catch below then ends the loop,
				// leaving later entries undrawn.
				String mailStatus = jsonEmailObj.getString("mailStatus");

				String mailStatusIconStr = "";
				String mailStatusStr = "";
				// The drawable id is appended to a string and then turned back into an int by
				// Integer.parseInt when the icon is set.
				mailStatusIconStr += getStatusIcon(mailStatus);
				mailStatusStr += getStatusString(mailStatus);

				// Matching host and guest emails mark the owner's own entry, which goes to the
				// first row regardless of where it sits in the array.
				if(hostEmail.compareTo(guestEmail) == 0) {
					if((mCloudPasswordCtr.getUserType().compareTo("SubMaster") == 0) ||
						(mCloudPasswordCtr.getUserType().compareTo("User") == 0)) {
						mTextRecipientsEmail_1.setText(guestEmail + "\n(" + getString(R.string.owner) + ")");
					} else {
						mTextRecipientsEmail_1.setText(guestEmail + "\n(" + getString(R.string.you) + ")");						
					}

					if(mailStatus.compareTo("A") == 0) {
						mCheckRecipientsEmail_1.setChecked(true);
					} else {
						mCheckRecipientsEmail_1.setChecked(false);
					}
				} else {
					// dispIndex counts only non-owner entries. The first goes to row 2 and the
					// second to row 3, and any further entries are not shown.
					if(dispIndex == 0) {
						mViewRecipientsInfoBg_2.setVisibility(View.VISIBLE);
						mTextRecipientsEmail_2.setText(guestEmail);
						if(mailStatusStr.isEmpty()) {
							mTextRecipientsStatus_2.setVisibility(View.GONE);
						} else {
							mTextRecipientsStatus_2.setText(mailStatusStr);
							mTextRecipientsStatus_2.setVisibility(View.VISIBLE);
						}
						mImageRecipientsStatus_2.setBackgroundResource(Integer.parseInt(mailStatusIconStr));
					} else if(dispIndex == 1) {
						mViewRecipientsInfoBg_3.setVisibility(View.VISIBLE);
						mTextRecipientsEmail_3.setText(guestEmail);
						if(mailStatusStr.isEmpty()) {
							mTextRecipientsStatus_3.setVisibility(View.GONE);
						} else {
							mTextRecipientsStatus_3.setText(mailStatusStr);
							mTextRecipientsStatus_3.setVisibility(View.VISIBLE);
						}
						mImageRecipientsStatus_3.setBackgroundResource(Integer.parseInt(mailStatusIconStr));
					}

					dispIndex++;
				}
			}
		} catch(JSONException e) {

		}
	}

	public void setEmailNotiError(int resultCode, String msg, String moreMsg) {
		if(resultCode == CloudController.CLOUD_RESULT_SET_EMAIL_NOTIFICATION_INFO) {
			// The click has already flipped the checkbox, so a failed set request flips it back.
			// Other result codes leave it unchanged.
			mCheckRecipientsEmail_1.setChecked(!mCheckRecipientsEmail_1.isChecked());
		}

		return;
	}
}

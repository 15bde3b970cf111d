/*
 * Shows three push-alarm check boxes (device, system, news) for the cloud account and keeps them
 * in step with alarm flags held on the owning AccountSettingActivity, which act as the last
 * confirmed state. Each box click either asks the activity to register for push alarms or sends
 * all three choices to the cloud controller as "on"/"off" strings behind a progress dialog.
 * Results come back through the public setters: setPushNotificationSettings loads server values,
 * setPushNotificationSettingsSuccess commits the boxes to the activity flags, and
 * setPushNotificationDetailSet either sends the boxes or rolls them back to those flags.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

public class PushNotificationSetting extends Fragment {
    private CloudController mCloudCtr;
    private CloudPasswordController mCloudPasswordCtr;
	private CheckBox mGCMCheck_device_alarm = null;
	private CheckBox mGCMCheck_system_alarm = null;
	private CheckBox mGCMCheck_news = null;
	private Bundle mBundle;
	private AccountSettingActivity mActivity;
	
	/**
	 * Use this factory rather than the constructor, since the activity and both controllers are
	 * put straight into fields and every other method reads them.
	 */
	static public PushNotificationSetting newInstance(AccountSettingActivity act, CloudController ctr,
            CloudPasswordController pwctr) {
		PushNotificationSetting fragment = new PushNotificationSetting();
		fragment.mActivity = act;
		fragment.mCloudCtr = ctr;
        fragment.mCloudPasswordCtr = pwctr;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.fragment_account_push_notification, container, false);
		
		mGCMCheck_device_alarm = (CheckBox)view.findViewById(R.id.check_device_push_alarm);
		mGCMCheck_device_alarm.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				CheckBox ck = (CheckBox)v;
				// The register path is taken only when this click left this box as the sole
				// checked one, e.g. device on with system and news off; any other mix, including
				// all three off, goes to the else branch and is sent as three "on"/"off" strings.
				if(mGCMCheck_device_alarm.isChecked() == true && mGCMCheck_system_alarm.isChecked() == false && mGCMCheck_news.isChecked() == false)
					mActivity.gcmRegister(true);
				else{
					mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
					// The three values are always sent in device, system, news order, so turning
					// system off with device on and news off sends "on", "off", "off".
					mCloudCtr.setPushNotificationSettings(mGCMCheck_device_alarm.isChecked()?"on":"off",
							mGCMCheck_system_alarm.isChecked()?"on":"off",mGCMCheck_news.isChecked()?"on":"off");
				}
			}
			
		});
		
		mGCMCheck_system_alarm = (CheckBox)view.findViewById(R.id.check_system_push_alarm);
		mGCMCheck_system_alarm.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				CheckBox ck = (CheckBox)v;
				if(mGCMCheck_device_alarm.isChecked() == false && mGCMCheck_system_alarm.isChecked() == true && mGCMCheck_news.isChecked() == false)
					mActivity.gcmRegister(true);
				else
				{
					mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
					mCloudCtr.setPushNotificationSettings(mGCMCheck_device_alarm.isChecked()?"on":"off",
							mGCMCheck_system_alarm.isChecked()?"on":"off",mGCMCheck_news.isChecked()?"on":"off");
				}
			}
			
		});
		
		mGCMCheck_news = (CheckBox)view.findViewById(R.id.check_notice_push_alarm);
		mGCMCheck_news.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				CheckBox ck = (CheckBox)v;
				if(mGCMCheck_device_alarm.isChecked() == false && mGCMCheck_system_alarm.isChecked() == false && mGCMCheck_news.isChecked() == true)
					mActivity.gcmRegister(true);
				else
				{
					mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
					mCloudCtr.setPushNotificationSettings(mGCMCheck_device_alarm.isChecked()?"on":"off",
							mGCMCheck_system_alarm.isChecked()?"on":"off",mGCMCheck_news.isChecked()?"on":"off");
				}
			}
			
		});
		
		// The activity flags are copied onto the boxes only after all three have been found,
		// because the click listeners and refresh code read every box.
		setGCMButtonCheck(mActivity.checkPushAlarmRegistered(mCloudPasswordCtr.get_cloud_id()));
		refreshPushNotificationSettings();
		return view;
	}
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}

	public void setGCMButtonCheck(boolean enabled){
	}
	
	/**
	 * Applies server-side values to both the boxes and the activity flags, so a later rollback
	 * returns to these values.
	 */
	public void setPushNotificationSettings(boolean Device, boolean System, boolean Notice) {
		mGCMCheck_device_alarm.setChecked(Device);
		mGCMCheck_system_alarm.setChecked(System);
		mGCMCheck_news.setChecked(Notice);
		mActivity.mDeviceAlarmEnable = Device;
		mActivity.mSystemAlarmEnable = System;
		mActivity.mNewsAlarmEnable = Notice;
	}
	
	/**
	 * Commits what the boxes show as the new confirmed state once the cloud has accepted a change.
	 */
	public void setPushNotificationSettingsSuccess() {
		mActivity.mDeviceAlarmEnable = mGCMCheck_device_alarm.isChecked();
		mActivity.mSystemAlarmEnable = mGCMCheck_system_alarm.isChecked();
		mActivity.mNewsAlarmEnable = mGCMCheck_news.isChecked();
	}
	
	public void refreshPushNotificationSettings() {
		mGCMCheck_device_alarm.setChecked(mActivity.mDeviceAlarmEnable);
		mGCMCheck_system_alarm.setChecked(mActivity.mSystemAlarmEnable);
		mGCMCheck_news.setChecked(mActivity.mNewsAlarmEnable);
	}
	
	/**
	 * True sends the current box states to the cloud; false discards the user's edits by restoring
	 * the last confirmed activity flags.
	 */
	public void setPushNotificationDetailSet(boolean IsOk) {
		if(IsOk) {
			mCloudCtr.setPushNotificationSettings(mGCMCheck_device_alarm.isChecked()?"on":"off",
					mGCMCheck_system_alarm.isChecked()?"on":"off",mGCMCheck_news.isChecked()?"on":"off");
		} else {
			mGCMCheck_device_alarm.setChecked(mActivity.mDeviceAlarmEnable);
			mGCMCheck_system_alarm.setChecked(mActivity.mSystemAlarmEnable);
			mGCMCheck_news.setChecked(mActivity.mNewsAlarmEnable);
		}
	}
}

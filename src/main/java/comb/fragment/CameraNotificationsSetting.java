/*
 * Shows the push and email notification rows for one camera, enabling each row only when the user
 * holds the matching permission. Touches on both rows go to the parent activity, which must
 * implement View.OnTouchListener and be set through setParentActivity before the view is built.
 * Without a parent, the rows get no touch listener. The email row is hidden for cameras whose
 * communication identifier marks a lite-service model.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.CloudListCameraActivity.ListCameraRow;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudUserPermissionController;

public class CameraNotificationsSetting extends Fragment {
	private Bundle mBundle;
	
	private ListCameraRow mCameraInfo = null;
	private Activity mParentActivity;
	
	/**
	 * Must be called before onCreateView, where the activity is cast to View.OnTouchListener. An
	 * activity that does not implement it throws ClassCastException.
	 */
	public void setParentActivity(Activity parentActivity) {
		mParentActivity = parentActivity;
	}
	
	
	/**
	 * cameraInfo must not be null, because onCreateView reads its communication identifier.
	 */
	public static CameraNotificationsSetting newInstance(ListCameraRow cameraInfo) {
		CameraNotificationsSetting fragment = new CameraNotificationsSetting();
		fragment.mCameraInfo = cameraInfo;
		
		return fragment;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_notifications_setting, container,false);
		
		View settingView = view.findViewById(R.id.view_camera_setting_notifications_push);
		if(mParentActivity != null) settingView.setOnTouchListener((View.OnTouchListener) mParentActivity);
		settingView.setClickable(true);
		if(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_PUSH_NOTIFICATION) == true)
			settingView.setEnabled(true);
		else
			settingView.setEnabled(false);
			
		settingView = view.findViewById(R.id.view_camera_setting_notifications_email);
		if(mParentActivity != null) settingView.setOnTouchListener((View.OnTouchListener) mParentActivity);
		settingView.setClickable(true);
		if(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_EMAIL_NOTIFICATION) == true)
			settingView.setEnabled(true);
		else
			settingView.setEnabled(false);
		
		// settingView now refers to the email row, so only that row is hidden; the push row stays
		// visible.
		if (PTA_Application.isLiteServiceModel(mCameraInfo.getCommunicationIdentifier()))
			settingView.setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}

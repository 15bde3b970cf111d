/*
 * A password form for deleting the cloud account. A click hides the keyboard and checks the field
 * is not empty. A confirmation dialog appears, and only its positive button shows the activity's
 * progress and calls accountDelete on the controller. The activity and controller come from
 * newInstance, and the click and onPause handlers use them without null checks.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;

public class CloudAccountDelete extends Fragment {

	private CloudController mCloudCtr;
	private AccountSettingActivity mActivity;
	private Bundle mBundle;
	
	private EditText editPasswordAccountDelete = null;
	private String backUpOldPW = "";
	private String backUpNewPw = "";
	private String backUpReNewPw = "";
	private Handler mHandler;
	
	/**
	 * Dependencies go straight into fields, so the fragment must be built through this factory
	 * before it is attached.
	 */
	public static CloudAccountDelete newInstance(AccountSettingActivity activity,  CloudController ctr, Handler handler) {
		CloudAccountDelete fragment = new CloudAccountDelete();
		
		fragment.mActivity = activity;
		fragment.mCloudCtr = ctr;
		fragment.mHandler = handler;

		return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		mBundle = savedInstanceState;		
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_account_delete, container, false);
		
		editPasswordAccountDelete = (EditText) rootView.findViewById(R.id.edit_pw_account_delete);
		
		Button button = (Button) rootView.findViewById(R.id.btn_account_delete);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Hides the keyboard before any dialog appears over the field.
				InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editPasswordAccountDelete.getWindowToken(),0);
				
				final String passwordStr = editPasswordAccountDelete.getText().toString();

				// An empty password only shows a notice and sends no request.
				if(passwordStr == null || passwordStr.isEmpty()){
					String stringTxt = getResources().getString(R.string.pw_is_empty);
					CustomDialog dialog = new CustomDialog(mActivity, 0, "",stringTxt, 
							true, false);
					dialog.show();
				} else {
					// Deletion runs only from the confirmation's positive button, using the
					// password text captured when the delete button was pressed.
					View.OnClickListener positiveListener = new View.OnClickListener() {
						public void onClick(View v) {
							cloudAccountDelete(passwordStr);
						}
					};
					String stringTxt = getResources().getString(R.string.account_delete_question);
					CustomDialog dialog = new CustomDialog(mActivity, 0, "",stringTxt, positiveListener, true);
					dialog.show();
				}
			}
		});
		
      return rootView;
    }
	
    @Override
    public void onAttach(Activity activity) {
		
		CloudAccountDelete.super.onAttach(activity);

    }
    @Override
    public void onPause() {
        super.onPause();
		
		// Relies on onCreateView having set the EditText, as it reads its window token.
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editPasswordAccountDelete.getWindowToken(),0);

    }

   /**
    * Shows the activity's progress dialog and issues the delete call; nothing here dismisses that
    * dialog or waits for the outcome.
    */
   private void cloudAccountDelete(String password) {

        	mActivity.createCustomProgress("", getResources().
			getString(R.string.please_wait));
			
		mCloudCtr.accountDelete(password);
        
    }

}

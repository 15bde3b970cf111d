/*
 * Shows the SIM activation completion screen by inflating its layout, with nothing else bound to
 * the view. The factory and setters store the context, mode, parent activity and country code on
 * the instance.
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
import android.widget.RadioGroup;

import comb.blackvuec.R;
import comb.blackvuec.SIMActivationActivity;

public class SIMActivationComplete extends Fragment {

	private Context mContext = null;
	private SIMActivationActivity mParentActivity = null;
	private Handler mHandler = null;
	private int mMode = 10;
	private Bundle mBundle = null;
	
    private RadioGroup mRadioGroupMvno = null;
    private String    mCountryCode     = "";
	
    
	public static SIMActivationComplete newInstance(Context context, int nMode) {
		SIMActivationComplete fragment = new SIMActivationComplete();
		fragment.mContext = context;
    	fragment.mMode = nMode;
		return fragment;
	}
	
	public void setParentActivity(SIMActivationActivity activity){
		mParentActivity = activity;
	}

    /**
     * Replaces the country code, which starts as an empty string.
     */
    public void setContrycode(String countryCode){
        mCountryCode = countryCode;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is kept only as a field. A Handler created here binds to the thread
        // running onCreate.
        mBundle = savedInstanceState;
        mHandler = new Handler();
    }    	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sim_activation_complete, container, false);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	
    public void setSIMInfo(String macAddr, String simSerial, String phoneNumber){
    }
    
    
    public void setCCID(String ccid){ 
    }

}

package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.R;

/**
 * Opening quick-settings step with skip and next buttons. The mode is set only through
 * newInstance(int), and the no-argument newInstance leaves it 0.
 */
public class CameraQuickSettingsStart extends Fragment {
	
	private Bundle mBundle = null;
    private View.OnClickListener mBtnClickListener = null;
    private int mMode = 0;
    
    private String mLoginModelName = "";
    
    public static CameraQuickSettingsStart newInstance()
    {
        return new CameraQuickSettingsStart();
    }
    
    public static CameraQuickSettingsStart newInstance(int mode)
    {
    	CameraQuickSettingsStart fragment = new CameraQuickSettingsStart();
        fragment.mMode = mode;
        
        return fragment;
    }
    
    public void setLoginModelName(String modelName)
    {
    	mLoginModelName = modelName;
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }
    
    public void setButtonClickListener(View.OnClickListener listener)
    {
    	mBtnClickListener = listener;
    }
    
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        final View view = inflater.inflate(R.layout.fragment_camera_quick_settings_start, container, false);

        View btn = view.findViewById(R.id.btn_camera_quick_settings_start_skip);
        // Skip and next both go to this one listener, which has to tell them apart by the clicked
        // view. Set it before the view is created.
        btn.setOnClickListener(mBtnClickListener);

        view.findViewById(R.id.btn_camera_quick_settings_start_next).setOnClickListener(mBtnClickListener);
        
        // Mode 1 removes skip and the time zone notes. GONE is used so they take no layout space.
        if (mMode == 1)
        {
        	btn.setVisibility(View.GONE);
        	view.findViewById(R.id.view_camera_quick_setting_start_timezone_text).setVisibility(View.GONE);
        	
        	view.findViewById(R.id.view_camera_quick_setting_start_timezone_default_text).setVisibility(View.GONE);
        }
        
        return view;
	}
	
    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    public boolean back()
	{
		return true;
	}
}

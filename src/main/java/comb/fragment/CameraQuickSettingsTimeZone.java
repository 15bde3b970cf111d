package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.R;
import comb.gui.SelectTimeZonePopup;

import java.util.ArrayList;

/**
 * Quick-settings step that shows the time zone and opens SelectTimeZonePopup to change it.
 * mParentActivity is set only through newInstance.
 */
public class CameraQuickSettingsTimeZone extends Fragment
{
    private View.OnClickListener mBtnClickListener = null;
    private Bundle mBundle = null;
    private String mModelName = "";
    private String mSelectedTimeZone = "";
    private TextView mTextSelectedTimeZone = null;
    private CameraConnectionActivity mParentActivity = null;
    
    private ArrayList<String> mLanguageStrList = null;
    private ArrayList<String> mLanguageList = null;
    
    public static CameraQuickSettingsTimeZone newInstance(CameraConnectionActivity parent)
    {
    	CameraQuickSettingsTimeZone fragment = new CameraQuickSettingsTimeZone();
 
    	fragment.mParentActivity = parent;

        return fragment;
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }
    
    public void setModelName(String model)
    {
    	mModelName = model;
    }
    
    /**
     * Takes offset text in the form changeToTimeZoneString parses, for example "900". Call this
     * before the view is created.
     */
    public void setSelectedTimeZone(String language)
    {
    	mSelectedTimeZone = language;
    }
    
    public void setButtonClickListener(View.OnClickListener listener)
    {
    	mBtnClickListener = listener;
    }
    
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        final View view = inflater.inflate(R.layout.fragment_camera_quick_settings_time_zone, container, false);

        view.findViewById(R.id.btn_camera_quick_settings_time_zone_next).setOnClickListener(mBtnClickListener);
        
        mTextSelectedTimeZone = (TextView) view.findViewById(R.id.text_quick_settings_selected_time_zone);
        mTextSelectedTimeZone.setText(changeToTimeZoneString(mSelectedTimeZone));
        
        view.findViewById(R.id.view_quick_settings_time_zone_select).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// A new popup is built on every tap of the row.
				SelectTimeZonePopup timeZonePopup = new SelectTimeZonePopup(mParentActivity, view);
				timeZonePopup.setTimeZoneSelectListener(new SelectTimeZonePopup.TimeZoneSelectListener()
				{
					@Override
					public void timeZoneSelect(int timeZoneIndex, String timeZoneText)
					{
						// The label shows the popup's own text, and the parent receives only the
						// index.
						mTextSelectedTimeZone.setText(timeZoneText);
						mParentActivity.quickSettingsTimeZoneChange(timeZoneIndex);
					}
				});
			}
		});
        
        return view;
	}
	
    @Override
	public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    // Converts an offset such as "900" or "-530" into "GMT+09:00" style text
    private String changeToTimeZoneString(String timeZoneInt)
    {
    	// Text that fails to parse, including null, falls back to -1100, which is shown as
    	// "GMT-11:00".
    	int intTimeZone = -1100;
    	try
    	{
    		intTimeZone = Integer.valueOf(timeZoneInt);
    	}
    	catch (NumberFormatException e)
    	{
    	}
    	
    	// For example, 900 gives hour 9 and minute 0, so "GMT+09:00". Math.abs is needed because %
    	// keeps the sign of a negative offset.
    	int hour = intTimeZone / 100;
    	int minute = Math.abs(intTimeZone % 100);
    	String signedStr = (intTimeZone >= 0 ? "+" : "");
    	
    	return "GMT" + signedStr + String.format("%02d:%02d", hour, minute);
    }
    
    public boolean back()
	{
		return true;
	}
}

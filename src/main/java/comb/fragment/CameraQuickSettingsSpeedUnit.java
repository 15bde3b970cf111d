package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Quick-settings step for the speed unit. Tapping the row switches the unit directly, without a
 * popup. Call setSelectedSpeedUnit before the view is created.
 */
public class CameraQuickSettingsSpeedUnit extends Fragment
{
    private View.OnClickListener mBtnClickListener = null;
    private Bundle mBundle = null;
    private String mModelName = "";
    private String mSelectedSpeedUnit = "";
    private TextView mTextSelectedSpeedUnit = null;
    private CameraConnectionActivity mParentActivity = null;
    private int mMode = 0;
    
    private ArrayList<String> mLanguageStrList = null;
    private ArrayList<String> mSpeedUnitList = null;
    
    Dialog mSpeedUnitSelectPopup = null;
    /**
     * This is also the unit value itself: the list index and the number sent to the camera are the
     * same.
     */
    int mCurrentSelectedIndex = 0;
    
    private class CustomListAdapter extends ArrayAdapter<String>
    {
		ArrayList	items;
		public CustomListAdapter(Context context, int textViewResourceId, ArrayList<String> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final String temp = (String)items.get(position);
            if (convertView == null)
            {
                convertView = vi.inflate(R.layout.custom_list_view_row_layout_big, null);
                
                TextView text1 = (TextView) convertView.findViewById(R.id.name);
                RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);
                
			    final ViewHolder holder = new ViewHolder();
			    
			    holder.radio = radio;
			    holder.label = text1;
			    holder.position = position;
			    
			    convertView.setTag(holder);
	            
	            text1.setText(temp);
	            if (position == mCurrentSelectedIndex)
	            {
	            	radio.setChecked(true);
	            }
	            else
	            	radio.setChecked(false);
	            
	            convertView.setOnClickListener(new View.OnClickListener()
	            {
	                @Override
	                public void onClick(View v)
	                {
	                	final ViewHolder holder1 = (ViewHolder) v.getTag();
	                    int index = holder1.position;
	                    
	                    setValueIndex(index);
	                    mSpeedUnitSelectPopup.dismiss();
	                }
	            });
            }
            else
            {
            	final ViewHolder holder = (ViewHolder) convertView.getTag();
            	// The listener attached at first inflation reads this position, so a recycled row
            	// must carry its current position.
            	holder.position = position;
	            holder.label.setText(temp);
	            RadioButton radio = holder.radio;
	            if (position == mCurrentSelectedIndex)
	            {
	            	radio.setChecked(true);
	            }
	            else
	            	radio.setChecked(false);
            }
            
			return convertView;
		}
	}
    
    /**
     * mParentActivity and mMode are set only here. A system re-created fragment has a null parent
     * and mode 0.
     */
    public static CameraQuickSettingsSpeedUnit newInstance(CameraConnectionActivity parent, int mode)
    {
    	CameraQuickSettingsSpeedUnit fragment = new CameraQuickSettingsSpeedUnit();
 
    	fragment.mParentActivity = parent;
    	fragment.mMode = mode;
    	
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
    
    public void setSelectedSpeedUnit(String speedUnit)
    {
    	mSelectedSpeedUnit = speedUnit;
    }
    
    public void setButtonClickListener(View.OnClickListener listener)
    {
    	mBtnClickListener = listener;
    }
    
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		String[] speedUnitList = null;
		
		speedUnitList = getResources().getStringArray(R.array.quick_setting_speedunit_list);
		mSpeedUnitList = new ArrayList<String>(Arrays.asList(speedUnitList));
		
        final View view = inflater.inflate(R.layout.fragment_camera_quick_settings_speed_unit, container, false);

        view.findViewById(R.id.btn_camera_quick_settings_speed_unit_next).setOnClickListener(mBtnClickListener);

        mTextSelectedSpeedUnit = (TextView) view.findViewById(R.id.text_quick_settings_selected_speed_unit);
        
        // Empty or non-numeric text falls back to unit 1.
        int sSpeedUnit = 1;
	    try	{
	    	sSpeedUnit = Integer.parseInt(mSelectedSpeedUnit);
	    } catch(NumberFormatException e)	{
	    }
	    
	    // "0" selects index 0 and "2" selects index 2. A value of 3 or more, other than 2, would
	    // make get() below throw if it lies beyond the list.
	    mCurrentSelectedIndex = sSpeedUnit;
	    
	    // Value 2 has its own "display off" label instead of a list entry.
	    if(sSpeedUnit == 2)
    	{
    		mTextSelectedSpeedUnit.setText(getString(R.string.display_off));
    	}
    	else
    	{
    		mTextSelectedSpeedUnit.setText(mSpeedUnitList.get(sSpeedUnit));
    	}
        
        // Toggles between the first two speed units
        view.findViewById(R.id.view_quick_settings_speed_unit_select).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// 0 goes to 1, and 1, 2 or any other value goes to 0, so display off can't be
				// picked here.
				if(mCurrentSelectedIndex == 0)
					setValueIndex(1);
				else
					setValueIndex(0);
			}
		});
        
        if (mMode == 1)
        {
        	view.findViewById(R.id.view_camera_quick_settings_speed_unit_progress_bg).setVisibility(View.INVISIBLE);
        }
        
        return view;
	}
	
    @Override
	public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    public void setValueIndex(int index)
    {
    	mCurrentSelectedIndex = index;
    	mSelectedSpeedUnit = String.valueOf(index);
    	// Before the view exists only the value is stored, and the parent is not told.
    	if(mSpeedUnitList != null)
    	{
	    	mTextSelectedSpeedUnit.setText(mSpeedUnitList.get(index));
	    	// The camera receives the index as text, for example 1 becomes "1".
	    	mParentActivity.quickSettingsSpeedUnitChange(String.valueOf(index));
    	}
    }
    
    private void showPopup_speedUnit()
    {
    	final FrameLayout rootView = (FrameLayout)mParentActivity.findViewById(R.id.view_quick_settings_list_bg);
    	LayoutInflater inflater = (LayoutInflater)mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View popupView = inflater.inflate(R.layout.quick_settings_list, rootView);
    	
    	TextView textTitle = (TextView)popupView.findViewById(R.id.text_quick_settings_list_title);
    	textTitle.setText(getString(R.string.s_speed_unit));
    	
    	CustomListAdapter adapter = new CustomListAdapter(mParentActivity, R.layout.custom_list_view_row_layout_big, mSpeedUnitList);
    	
    	ListView listView = (ListView)popupView.findViewById(R.id.list_quick_settings);
    	listView.setAdapter(adapter);
    	
    	mSpeedUnitSelectPopup = new Dialog(mParentActivity, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert);
    	mSpeedUnitSelectPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mSpeedUnitSelectPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	mSpeedUnitSelectPopup.setContentView(popupView);
    	mSpeedUnitSelectPopup.setCancelable(true);
    	mSpeedUnitSelectPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	mSpeedUnitSelectPopup.show();
    }
    
    static class ViewHolder
	{
	    RadioButton radio;
	    TextView label;
	    int position;
	}
    
    public boolean back()
	{
		return true;
	}
}

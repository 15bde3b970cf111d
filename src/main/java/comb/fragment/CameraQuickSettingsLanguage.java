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
 * Quick-settings step that shows the camera language and lets the user pick another from a list
 * popup. Call setModelName and setSelectedLanguage before the view is created, because
 * onCreateView reads both.
 */
public class CameraQuickSettingsLanguage extends Fragment
{
	private View.OnClickListener mBtnClickListener = null;
    private Bundle mBundle = null;
    private String mModelName = "";
    private String mFWVersion = "";
    private String mSelectedLanguage = "";
    private TextView mTextSelectedLanguaeg = null;
    private CameraConnectionActivity mParentActivity = null;
    private int mMode = 0;
    
    /**
     * mLanguageStrList holds the values matched against and sent to the camera, and mLanguageList
     * holds the labels shown. Both are read by the same index, so each resource array pair must
     * keep the same length and order.
     */
    private ArrayList<String> mLanguageStrList = null;
    private ArrayList<String> mLanguageList = null;
    
    Dialog mLanguageSelectPopup = null;
    /**
     * Index into both lists. The adapter also uses it to decide which row gets its radio checked.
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
	                    mLanguageSelectPopup.dismiss();
	                }
	            });
            }
            else
            {
            	final ViewHolder holder = (ViewHolder) convertView.getTag();
            	// A recycled row keeps the click listener from its first inflation, and that
            	// listener reads the position from this holder, so the position must be updated on
            	// every bind.
            	holder.position = position;
	            holder.label.setText(temp);
	            RadioButton radio = holder.radio;
	            // The check state is set on every bind because a recycled row still carries the
	            // state of the row it last showed.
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
     * mParentActivity and mMode are plain fields set only here. A fragment the system re-creates
     * through the no-argument constructor has a null parent and mode 0.
     */
    public static CameraQuickSettingsLanguage newInstance(CameraConnectionActivity parent, int mode)
    {
    	CameraQuickSettingsLanguage fragment = new CameraQuickSettingsLanguage();
 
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
    
    public void setModelName(String model, String firmwareVersion)
    {
    	mModelName = model;
    	mFWVersion = firmwareVersion;
    }
    
    public void setSelectedLanguage(String language)
    {
    	mSelectedLanguage = language;
    }
    
    public void setButtonClickListener(View.OnClickListener listener)
    {
    	mBtnClickListener = listener;
    }
    
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		String[] languageStrings = null;
		String[] languageList = null;
		
		// Models without "ELITE" in the name, and exactly "ELITE + GOLD", use the 750X list.
		if(mModelName.contains("ELITE") == false || mModelName.compareTo("ELITE + GOLD") == 0)
		{
			languageStrings = getResources().getStringArray(R.array.language_string_750X_add_korea);
			languageList = getResources().getStringArray(R.array.language_list_750X_add_korea);
		}
		else if ((mModelName.equals("ELITE 8") && Float.parseFloat(mFWVersion) >= 1.012f)
	    	|| (mModelName.equals("ELITE 9") && Float.parseFloat(mFWVersion) >= 1.008f)
	    	|| (mModelName.equals("ELITE 10") && Float.parseFloat(mFWVersion) >= 1.008f))
		{
			languageStrings = getResources().getStringArray(R.array.language_string_plus_elite);
			languageList = getResources().getStringArray(R.array.language_list_plus_elite);
		}
		else{
			languageStrings = getResources().getStringArray(R.array.language_string_elite);
			languageList = getResources().getStringArray(R.array.language_list_elite);
		}
		
		mLanguageStrList = new ArrayList<String>(Arrays.asList(languageStrings));
		mLanguageList = new ArrayList<String>(Arrays.asList(languageList));
		
        final View view = inflater.inflate(R.layout.fragment_camera_quick_settings_language, container, false);

        // The listener must be set before the view is created. A null listener leaves the next
        // button with no handler.
        view.findViewById(R.id.btn_camera_quick_settings_language_next).setOnClickListener(mBtnClickListener);

        mTextSelectedLanguaeg = (TextView) view.findViewById(R.id.text_quick_setting_selected_language);
        // This has to come after the lists are built above. It also sets mCurrentSelectedIndex,
        // which the popup uses to check a row.
        mTextSelectedLanguaeg.setText(getLanguageStr(mSelectedLanguage));
        
        // A non-ELITE camera set to Russian gets a locked selector and a localized label instead
        // of the list entry.
        if(mSelectedLanguage.equals("Russian"))
        {
        	if(mModelName.contains("ELITE"))
        	{
        		// do not disable language select button
        	}
        	else
        	{
        		view.findViewById(R.id.view_quick_settings_language_select).setEnabled(false);
                mTextSelectedLanguaeg.setText(mParentActivity.getString(R.string.russian));
        	}
        }
        else
        {
        	if(mModelName.contains("DR800 GOLD") || mModelName.compareTo("ELITE + GOLD") == 0)
        		view.findViewById(R.id.view_quick_settings_language_select).setEnabled(false);
        }
        
        // A disabled selector still gets this listener, but a disabled view does not deliver taps
        // to it.
        view.findViewById(R.id.view_quick_settings_language_select).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				showPopup_languageSelect();
			}
		});
        
        if (mMode == 1)
        {
        	view.findViewById(R.id.view_camera_quick_settings_language_progress_bg).setVisibility(View.INVISIBLE);
        }
        
        return view;
	}
	
    @Override
	public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    // Falls back to the previously selected index when the language is not in the list
    private String getLanguageStr(String selectedLanguage)
    {
    	// With no earlier match, a language missing from the list leaves index 0, so the first
    	// label is shown.
    	int nListSize = mLanguageStrList.size();
    	
    	for (int i = 0; i < nListSize; i++)
    	{
    		if (selectedLanguage.equals(mLanguageStrList.get(i)))
            {
            	mCurrentSelectedIndex = i;
            	break;
            }
    	}
    	return mLanguageList.get(mCurrentSelectedIndex);
    }
    
    public void setValueIndex(int index)
    {
    	mCurrentSelectedIndex = index;
    	// Before onCreateView the lists are null. Only the index is stored, and the parent is not
    	// told.
    	if(mLanguageList != null)
    	{
	    	mTextSelectedLanguaeg.setText(mLanguageList.get(index));
	    	// The parent receives the camera-side value at this index, not the shown label.
	    	mParentActivity.quickSettingsLanguageChange(mLanguageStrList.get(index));
    	}
    }
    
    private void showPopup_languageSelect()
    {
    	final FrameLayout rootView = (FrameLayout)mParentActivity.findViewById(R.id.view_quick_settings_list_bg);
    	LayoutInflater inflater = (LayoutInflater)mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View popupView = inflater.inflate(R.layout.quick_settings_list, rootView);
    	
    	TextView textTitle = (TextView)popupView.findViewById(R.id.text_quick_settings_list_title);
    	textTitle.setText(getString(R.string.s_select_a_language));
    	
    	CustomListAdapter adapter = new CustomListAdapter(mParentActivity, R.layout.custom_list_view_row_layout_big, mLanguageList);
    	
    	ListView listView = (ListView)popupView.findViewById(R.id.list_quick_settings);
    	listView.setAdapter(adapter);
    	
    	mLanguageSelectPopup = new Dialog(mParentActivity, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert);
    	// requestWindowFeature must come before setContentView, because Android rejects it
    	// afterwards.
    	mLanguageSelectPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mLanguageSelectPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	mLanguageSelectPopup.setContentView(popupView);
    	mLanguageSelectPopup.setCancelable(true);
    	// The size is set after the content so the popup spans the full width.
    	mLanguageSelectPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	mLanguageSelectPopup.show();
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

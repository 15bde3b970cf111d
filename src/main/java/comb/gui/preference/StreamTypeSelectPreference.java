/*
 * Shows a dialog with a two-button radio group for choosing the main or sub video stream, with a
 * visible title and its own OK and Cancel views in place of the stock buttons. The caller seeds
 * the committed type through the constructor or setStreamType, and onBindDialogView checks the
 * matching button. Radio changes update a pending type, and OK copies it into the committed type
 * and sets a save flag before dismissing. onDialogClosed then hands the checked type, as "0" or
 * "1", to the stored listener only when that flag is set. alert_ok_dialog is a separate helper
 * that pops up a one-button message.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public final class StreamTypeSelectPreference extends DialogPreference {
	
	/**
	 * Stream codes, reported to the listener as the decimal strings "0" and "1".
	 */
	public static final int STREAM_MAIN = 0;
    public static final int STREAM_SUB = 1;
    
    private View mConfOkButton;
    private View mConfCancelButton;
    Preference.OnPreferenceChangeListener preferenceListener;
    private String preferenceValue = "";
    private LinearLayout mParentLayout;

    private RadioGroup mRadio;
    /**
     * The committed type, used to pre-check the radio group; it changes only through OK or
     * setStreamType.
     */
    private int mStreamType;
    /**
     * The pending type, tracking the radio selection while the dialog is open.
     */
    private int mTempStreamType;
    /**
     * Set only by OK and cleared by Cancel and after each close, so back-key or outside-touch
     * closes report nothing.
     */
    private boolean mSaveBoolean = false;
    
    private Context mContext;

    public StreamTypeSelectPreference(Context context, int type) {
    	super(context, null);
    	this.mContext = context;
    	this.mStreamType = type;
    	this.mTempStreamType = this.mStreamType;
    	
        setDialogLayoutResource(R.layout.stream_type_select_dialog);
    }

    /**
     * The attribute-based constructors leave the type at 0 (main) until setStreamType is called.
     */
    public StreamTypeSelectPreference(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;

        setDialogLayoutResource(R.layout.stream_type_select_dialog);
    }
    
    public StreamTypeSelectPreference(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mContext = context;

        setDialogLayoutResource(R.layout.stream_type_select_dialog);
    }
    
    public void setStreamType(int type) {
    	mStreamType = type;
    	mTempStreamType = mStreamType;
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index){
        // The XML default is read as a String, matching the cast in onSetInitialValue.
        return (a.getString(index));
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Without stock buttons, the layout's own OK and Cancel views are the only confirm and
        // cancel controls.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * The listener is kept in a field instead of being passed to super; only onDialogClosed calls
     * it, with no null check, so it must be set before OK is used.
     */
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener){
    	preferenceListener = onPreferenceChangeListener;
    } 
    
    protected void onSetInitialValue(boolean restore, Object defaultValue){
        // On restore, the current empty value is the fallback when nothing is persisted; otherwise
        // the XML default is cast and persisted.
        if(restore)
        	preferenceValue = this.getPersistedString(preferenceValue);
        else {
        	preferenceValue = (String)defaultValue;
        	this.persistString(preferenceValue);
        }
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
    	// The value sent comes from the checked button id; an unknown id, such as -1 with nothing
    	// checked, falls back to STREAM_MAIN.
    	int sel = mRadio.getCheckedRadioButtonId();
    	int unit = STREAM_MAIN;
        if(sel == R.id.stream_type_select_main)
			unit = STREAM_MAIN;
		else if(sel == R.id.stream_type_select_sub)
			unit = STREAM_SUB;
        
        if(mSaveBoolean)
        	preferenceListener.onPreferenceChange(this, String.valueOf(unit));
        // Cleared before super so the next opening starts unconfirmed.
        mSaveBoolean = false;
        super.onDialogClosed(positiveResult);    
    }

    @Override
    public void onBindDialogView(View view) {
    	mRadio = (RadioGroup)view.findViewById(R.id.stream_type_select_radio);
    	mParentLayout = (LinearLayout)view.findViewById(R.id.stream_type_select_layout_root);
    	
    	// The shared layout's title is made visible with the play-quality text, and its first
    	// description view is hidden.
    	TextView mTitle = (TextView)view.findViewById(R.id.stream_type_select_title_text);
    	mTitle.setVisibility(View.VISIBLE);
    	mTitle.setText(R.string.video_stream_play_quality);
    	
    	View mDesc1 = view.findViewById(R.id.check_stream_type_select_desc_1);
    	mDesc1.setVisibility(View.GONE);
    	
    	mParentLayout.setFocusableInTouchMode(true);
    	// Registered before the initial check below, so that check also seeds mTempStreamType.
    	mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		        switch (checkedId)
		        {
			        case R.id.stream_type_select_main:
			        	mTempStreamType = STREAM_MAIN;
			        	break;
			        case R.id.stream_type_select_sub:
			        	mTempStreamType = STREAM_SUB;
			        	break;
		        }
		        
		        // Re-checks the button for the pending type. For the two known ids this is the
		        // button just checked. For any other id, including -1 after a clear, the pending
		        // type is unchanged, so the group snaps back to its previous main or sub button.
		        if (mTempStreamType == STREAM_MAIN)
		        {
		        	mRadio.check(R.id.stream_type_select_main);
		        }
		        else if (mTempStreamType == STREAM_SUB)
		        {
		        	mRadio.check(R.id.stream_type_select_sub);
		        }
			}
		});
    	
        // A committed type other than 0 or 1 leaves no button checked.
        if(mStreamType == STREAM_MAIN)
        	mRadio.check(R.id.stream_type_select_main);
    	else if(mStreamType == STREAM_SUB)
    		mRadio.check(R.id.stream_type_select_sub);
        
        mConfCancelButton = view.findViewById(R.id.stream_type_select_cancel_button);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSaveBoolean = false;
				// Dismissing triggers onDialogClosed with the flag cleared, so nothing is reported
				// and mStreamType is unchanged.
				getDialog().dismiss();
			}
		});
        
        mConfOkButton = view.findViewById(R.id.stream_type_select_ok_button);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commit and flag before dismissing, because dismissal immediately runs
				// onDialogClosed, which reads the flag.
				mStreamType = mTempStreamType;
				mSaveBoolean = true;

				getDialog().dismiss();
			}
		});
        
        super.onBindDialogView(view);
    }
    
	/**
	 * Shows a cancelable message box with a single button that only closes it. The builder uses
	 * getContext(), while the button label comes from mContext.
	 */
	public void alert_ok_dialog(String title)
	{
		
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(title)
               .setCancelable(true)
               .setPositiveButton(mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	           }
               })
               .setOnCancelListener(new DialogInterface.OnCancelListener(){
	       		@Override
	       		public void onCancel(DialogInterface arg0) {
	       			arg0.dismiss();
	       		}
               });
        AlertDialog alertDialog = builder.create();
        alertDialog.setIcon(R.drawable.dinfo);
        alertDialog.show();
		
		return;
	}
}

/*
 * Lets the user edit a text value of up to 20 characters drawn from letters, digits and a few
 * punctuation marks. An input filter rejects any inserted text containing other characters, with
 * lowercase allowed only when setEnableSmallLetter(true) has been called. OK validates the whole
 * text again, and either sets a save flag and dismisses or shows an error box while the editor
 * stays open. onDialogClosed then hands the edited text to the stored change listener only when
 * the flag is set.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UserInfoDialog extends DialogPreference {
	
	private Context mContext;
    private View mConfOkButton;
    private View mConfCancelButton;
    Preference.OnPreferenceChangeListener preferenceListener;
    private String preferenceValue = "";
    /**
     * The text shown when the dialog opens; only the constructor and setUsertInfo change it, so
     * confirmed edits are not stored here.
     */
    private String mValStr;
    private LinearLayout mParentLayout;
    private TextView title_text;
    private EditText info_edit;
    /**
     * Set only by a successful OK; cleared when it is consumed in onDialogClosed and by Cancel.
     */
    private boolean mSaveBoolean = false;
    private boolean mTextChanged = false;
    /**
     * Chooses which character set the input filter accepts; check_valid_string always allows
     * lowercase regardless.
     */
    private boolean mEnableSmallLetter = false;

    public UserInfoDialog(Context context, String info) {
    	super(context, null);
    	mContext = context;
    	mValStr = info;
    	// Sets the layout for the preference's own row, separate from the dialog layout set on the
    	// next line.
    	setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.user_info_setting);
    }

    /**
     * The attribute-based constructors leave mValStr null, so setUsertInfo must be called before
     * the dialog is bound, because onBindDialogView trims it.
     */
    public UserInfoDialog(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.user_info_setting);
    }
    
    public UserInfoDialog(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mContext = context;
    	setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.user_info_setting);
    }
    
    public void setUsertInfo(String info) {
    	mValStr = info;
    }
    
    public void setEnableSmallLetter(boolean bEnableSmallLetter) {
    	mEnableSmallLetter = bEnableSmallLetter;
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index){
        // The XML default is read as a String, which onSetInitialValue casts back.
        return (a.getString(index));
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Removing the stock buttons leaves the layout's OK and Cancel views as the only controls.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * The listener is stored here instead of in super; only onDialogClosed calls it, without a
     * null check.
     */
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener){
    	preferenceListener = onPreferenceChangeListener;
    } 
    
    protected void onSetInitialValue(boolean restore, Object defaultValue){
        // On restore, the empty current value is the fallback; otherwise the XML default is cast
        // to String and persisted.
        if(restore)
        	preferenceValue = this.getPersistedString(preferenceValue);
        else {
        	preferenceValue = (String)defaultValue;
        	this.persistString(preferenceValue);
        }
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
    	// The text is read on every close, but it is only sent when OK passed validation.
    	String val = info_edit.getText().toString();
        
        if(mSaveBoolean) {
        	mSaveBoolean = false;
        	preferenceListener.onPreferenceChange(this, val);
        }
        super.onDialogClosed(positiveResult);
    }
    
    private boolean isCharAllowed(char c) {
    	return (Character.isUpperCase(c) || Character.isDigit(c));
    }
    
    @Override
    public void onBindDialogView(View view) {
    	title_text = (TextView)view.findViewById(R.id.user_info_title_text);
    	info_edit = (EditText)view.findViewById(R.id.user_info_editId);
    	// Drops any input containing characters outside the allowed set
    	InputFilter inputFilter = new InputFilter() {        
	        @Override
	        public CharSequence filter(CharSequence source, int start,
	                int end, Spanned dest, int dstart, int dend) {
	        		Pattern p;

	        		if (mEnableSmallLetter)
	        			p = Pattern.compile(".*[^"+"-_A-Za-z0-9:;'/()$#.\\\\_+-"+"].*");
	        		else
	        			p = Pattern.compile(".*[^"+"-_A-Z0-9:;'/()$#.\\\\_+-"+"].*");

	        		Matcher m = p.matcher(source);
	        		Boolean matchFound = m.matches();

	                if( matchFound )
	                    return "";
	                else 
	                    return null;
	        }
	    	};
    	// The length cap runs after the character filter, so text that passes is cut to at most 20
    	// characters in total.
    	InputFilter filter2 = new InputFilter.LengthFilter(20);
    	info_edit.setFilters(new InputFilter[] { inputFilter, filter2 });
    	
    	TextView inputInfoText = (TextView)view.findViewById(R.id.user_info_input_info_text);
    	// When lowercase is allowed, the layout's own hint text stays unchanged.
    	if (!mEnableSmallLetter)
    	{
    		inputInfoText.setText(mContext.getString(R.string.USERINFO_REGISTRATION_DETAIL_DISABLE_SMALLLETTER));
    	}
    	
    	info_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    		
    	mParentLayout = (LinearLayout)view.findViewById(R.id.user_info_setting_layout_root);
    	mParentLayout.setFocusableInTouchMode(true);
    	
    	// Leading and trailing whitespace is removed before display.
    	info_edit.setText(mValStr.trim());
    	
        mConfCancelButton = view.findViewById(R.id.conf_cencel_button);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reassigns the unchanged stored value, so the next opening shows the same
				// starting text; clearing the flag means the close reports nothing.
				setUsertInfo(mValStr);
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});
        
        mConfOkButton = view.findViewById(R.id.conf_ok_button);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String  strTemp = info_edit.getText().toString();
				// Validation happens before dismissing, so an invalid entry keeps the editor open
				// with its text.
				if (check_valid_string(strTemp) == true)
				{
					mSaveBoolean = true;
					getDialog().dismiss();
				}
				else
				{
					alert_ok_dialog(mContext.getString(R.string.user_info_reg_error));
				}
			}
		});
        
        super.onBindDialogView(view);
    }
    
    private boolean check_valid_string(String strTemp)
    {
		// find() succeeds on any character outside the set, for example "AB 12" fails because of
		// the space. Lowercase is accepted here even when the filter forbids it, and an empty
		// string passes.
		Pattern p = Pattern.compile(".*[^"+"-_A-Za-z0-9:;'/()$#.\\\\_+-"+"].*");
    	Matcher m = p.matcher(strTemp);
    	Boolean matchFound = m.find();

    	// check name, only english !!!
    	if (matchFound == true)
    	{
    		return false;
    	}
    	return true;
    }
	
	public void alert_ok_dialog(String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(title).setCancelable(true).setPositiveButton(mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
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
    
	/**
	 * The argument is ignored and super always receives an empty title, which keeps the dialog
	 * without a title.
	 */
	public void setDialogTitle(String title) {
		super.setDialogTitle("");
	}
}

/*
 * Shows a dialog with a two-button radio group for choosing kilometers or miles, with the dialog's
 * own OK and Cancel views in place of the stock buttons. The caller seeds the committed unit
 * through the constructor or setSpeedUnitType, and onBindDialogView checks the matching button.
 * Radio changes update a pending unit, and OK copies it into the committed unit and sets a save
 * flag before dismissing. Dismissal runs onDialogClosed, which passes the checked unit as a string
 * to the stored change listener only when that flag is set.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import comb.blackvuec.R;

public final class SpeedUnitSelectPreference extends DialogPreference {
	
    /**
     * onDialogClosed reports these codes to the listener as decimal strings: "0" for kilometers
     * and "1" for miles.
     */
    public static final int SPEED_UNIT_KILOMETER = 0;
    public static final int SPEED_UNIT_MILES = 1;
    
    private View mConfOkButton;
    private View mConfCancelButton;
    Preference.OnPreferenceChangeListener preferenceListener;
    private String preferenceValue = "";
    private LinearLayout mParentLayout;

    private RadioGroup mRadio;
    /**
     * The committed unit, used to pre-check the radio group; only the OK button or
     * setSpeedUnitType changes it.
     */
    private int mSpeedUnitType;
    /**
     * Follows the radio selection while the dialog is open and is copied into mSpeedUnitType only
     * by OK.
     */
    private int mTempSpeedUnitType;
    /**
     * Only OK sets this. Cancel clears it, and so does every close, so closing with the back key
     * or by touching outside reports nothing.
     */
    private boolean mSaveBoolean = false;
    
    private Context mContext;
    
    public SpeedUnitSelectPreference(Context context, int speedUnit) {
    	super(context, null);
    	this.mContext = context;
    	this.mSpeedUnitType = speedUnit;
    	this.mTempSpeedUnitType = this.mSpeedUnitType;
    	
        setDialogLayoutResource(R.layout.speed_unit_select_dialog);
    }

    /**
     * The attribute-based constructors leave the unit at 0 (kilometers) until setSpeedUnitType is
     * called.
     */
    public SpeedUnitSelectPreference(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;

        setDialogLayoutResource(R.layout.speed_unit_select_dialog);
    }
    
    public SpeedUnitSelectPreference(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mContext = context;

        setDialogLayoutResource(R.layout.speed_unit_select_dialog);
    }
    
    /**
     * Sets both the committed and pending values; the dialog reflects them at its next
     * onBindDialogView.
     */
    public void setSpeedUnitType(int unit) {
    	mSpeedUnitType = unit;
    	mTempSpeedUnitType = mSpeedUnitType;
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index){
        // The XML default is read as a String, which onSetInitialValue relies on when it casts it.
        return (a.getString(index));
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Removing the stock buttons leaves the layout's own OK and Cancel views as the only way
        // to confirm or cancel.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * The listener is stored here rather than passed to super, so only onDialogClosed invokes it.
     */
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener){
    	preferenceListener = onPreferenceChangeListener;
    } 
    
    protected void onSetInitialValue(boolean restore, Object defaultValue){
        // On restore, the current empty value is the fallback when nothing is persisted; otherwise
        // the XML default is cast to String and written back.
        if(restore)
        	preferenceValue = this.getPersistedString(preferenceValue);
        else {
        	preferenceValue = (String)defaultValue;
        	this.persistString(preferenceValue);
        }
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
    	// The reported unit comes from the checked button id, not from mTempSpeedUnitType; an id
    	// matching neither button, such as -1 with nothing checked, falls back to kilometers.
    	int sel = mRadio.getCheckedRadioButtonId();
    	int unit = SPEED_UNIT_KILOMETER;
        if(sel == R.id.speed_unit_select_kilometer)
			unit = SPEED_UNIT_KILOMETER;
		else if(sel == R.id.speed_unit_select_miles)
			unit = SPEED_UNIT_MILES;
        
        // Because it is called without a null check, a listener must be set before OK can be
        // pressed.
        if(mSaveBoolean)
        	preferenceListener.onPreferenceChange(this, String.valueOf(unit));
        // Cleared before super so the next opening starts unconfirmed.
        mSaveBoolean = false;
        super.onDialogClosed(positiveResult);    
    }

    @Override
    public void onBindDialogView(View view) {
    	mRadio = (RadioGroup)view.findViewById(R.id.speed_unit_select_radio_group);
    	mParentLayout = (LinearLayout)view.findViewById(R.id.speed_unit_select_layout_root);
    	mParentLayout.setFocusableInTouchMode(true);
    	// Registered before the initial check below, so that check also seeds mTempSpeedUnitType.
    	mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		        switch (checkedId)
		        {
			        case R.id.speed_unit_select_kilometer:
			        	mTempSpeedUnitType = SPEED_UNIT_KILOMETER;
			        	break;
			        case R.id.speed_unit_select_miles:
			        	mTempSpeedUnitType = SPEED_UNIT_MILES;
			        	break;
		        }
			}
		});    	
    	
        // A committed unit other than 0 or 1 leaves no button checked.
        if(mSpeedUnitType == SPEED_UNIT_KILOMETER)
        	mRadio.check(R.id.speed_unit_select_kilometer);
    	else if(mSpeedUnitType == SPEED_UNIT_MILES)
    		mRadio.check(R.id.speed_unit_select_miles);
        
        mConfCancelButton = view.findViewById(R.id.speed_unit_select_cancel_button);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSaveBoolean = false;
				// Dismissing runs onDialogClosed, which sees the flag cleared and reports nothing,
				// so mSpeedUnitType keeps its old value.
				getDialog().dismiss();
			}
		});
        
        mConfOkButton = view.findViewById(R.id.speed_unit_select_ok_button);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commit and set the flag before dismissing, because dismissal runs
				// onDialogClosed, which reads the flag.
				mSpeedUnitType = mTempSpeedUnitType;
				mSaveBoolean = true;

				getDialog().dismiss();
			}
		});
        
        super.onBindDialogView(view);
    }
}

/*
 * Shows a dialog where the user picks one of two parking surveillance wake-up modes with radio
 * buttons, using its own OK and Cancel buttons from the dialog layout. Two fields carry the
 * choice: mMode is the committed mode and mTempMode follows the radio selection while the dialog
 * is open. OK copies the pending mode into mMode, sets a save flag and dismisses the dialog.
 * onDialogClosed then reports mMode to the listener as a decimal string. When the preference is
 * disabled, the row shows a touch-absorbing overlay and dims its title and summary.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.R;

final public class ParkingSurveillanceModeSelectPreference extends DialogPreference {
    /**
     * Mode values; the listener receives them as the strings "1" and "2".
     */
    public static final int PRAKING_SURVEILLANCE_QUICK_WAKEUP   = 0x1;
    public static final int PRAKING_SURVEILLANCE_NORMAL_WAKEUP  = 0x2;

    private Context mContext;

    private RadioGroup      mRadio;

    /**
     * Committed mode; it changes only through setCurrentMode or the OK button, so Cancel leaves it
     * as it was.
     */
    private int             mMode = PRAKING_SURVEILLANCE_NORMAL_WAKEUP;
    /**
     * Pending mode that the radio listener writes; it is copied into mMode only on OK.
     */
    private int             mTempMode = PRAKING_SURVEILLANCE_NORMAL_WAKEUP;

    private View 			mConfCancelButton;
    private View 			mConfOkButton;
    private LinearLayout 	mParentLayout;

    /**
     * True only between an OK click and the next onDialogClosed, and it gates the listener call.
     */
    private boolean mSaveBoolean = false;
    /**
     * Holds the persisted string or the default string that onSetInitialValue loads.
     */
    private String preferenceValue = "";

    private TextView mTitleView;
    private TextView mSummaryView;
    /**
     * Overlay in the row layout that covers the row while the preference is disabled.
     */
    private View mViewForDisable;

    /**
     * Stored so that onBindView, which can run after setEnabled, shows the overlay state that
     * matches.
     */
    private boolean mEnabled = true;
    private final float DISABLE_ALPHA = 0.3f;

    /**
     * Notified once per OK with the new mode as a string.
     */
    OnPreferenceChangeListener preferenceListener;

    public ParkingSurveillanceModeSelectPreference(Context context) {
        super(context, null);
        this.mContext = context;
        setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.parking_surveillance_mode_select);
    }

    public ParkingSurveillanceModeSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.parking_surveillance_mode_select);
    }

    /**
     * Sets both fields so the next dialog opens on this mode and a later OK without a change keeps
     * it.
     */
    public void setCurrentMode(int mode)
    {
        mMode = mode;
        mTempMode = mMode;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    /**
     * With the builder buttons removed, only the in-layout buttons close the dialog by choice, so
     * onDialogClosed relies on mSaveBoolean rather than positiveResult.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Make sure the PreferenceActivity is not involved in the button clicks
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        preferenceListener = listener;
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // When restoring, it reads the persisted string and falls back to the current value, which
        // starts as "".
        if (restore)
            preferenceValue = getPersistedString(preferenceValue);
        else {
            // defaultValue is the string that onGetDefaultValue returns from the XML attribute.
            preferenceValue = (String) defaultValue;
            persistString(preferenceValue);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // Only the OK path sets the flag; Cancel, back and touches outside close without
        // reporting. Example: choosing quick and pressing OK sends "1".
        if ( mSaveBoolean )
        {
            preferenceListener.onPreferenceChange(this, String.valueOf(mMode));
        }
        // Cleared on every close so a later dismissal cannot report again.
        mSaveBoolean = false;

        super.onDialogClosed(positiveResult);
    }

    public int getCurMode()
    {
        return mMode;
    }

    public String getSummaryStr()
    {
        // Any value other than normal (2), including quick (1), returns the quick wake-up string.
        if ( mMode == PRAKING_SURVEILLANCE_NORMAL_WAKEUP )
        {
            return mContext.getResources().getString(R.string.s_normal_wake_up);
        }
        return mContext.getResources().getString(R.string.s_quick_wake_up);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        mTitleView = view.findViewById(android.R.id.title);
        mSummaryView = view.findViewById(android.R.id.summary);
        mViewForDisable = view.findViewById(R.id.framelayout_disable);

        // The overlay may be missing from the layout. Its touch listener returns true for every
        // event, so while it is visible the row underneath gets no clicks.
        if(mViewForDisable != null) {
            mViewForDisable.setClickable(true);
            mViewForDisable.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The row views are rebuilt on each bind, so the stored enabled state is applied here
            // again.
            if (mEnabled) {
                mViewForDisable.setVisibility(View.GONE);
            } else {
                mViewForDisable.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindDialogView(View view)
    {
        mRadio = (RadioGroup) view.findViewById(R.id.radio_group_parking_surveillance_mode);
        mParentLayout = (LinearLayout) view.findViewById(R.id.parking_surveillance_mode_select_root);
        mParentLayout.setFocusableInTouchMode(true);

        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known button id maps to its constant, and any other id leaves mTempMode
                // unchanged.
                switch (checkedId) {
                    case R.id.radio_parking_surveillance_mode_quick_wakeup:
                        mTempMode = PRAKING_SURVEILLANCE_QUICK_WAKEUP;
                        break;
                    case R.id.radio_parking_surveillance_mode_normal_wakeup:
                        mTempMode = PRAKING_SURVEILLANCE_NORMAL_WAKEUP;
                        break;
                }
            }
        });

        // Any mode other than normal selects the quick wake-up button.
        if ( mMode == PRAKING_SURVEILLANCE_NORMAL_WAKEUP )
        {
            mRadio.check(R.id.radio_parking_surveillance_mode_normal_wakeup);
        }
        else
        {
            mRadio.check(R.id.radio_parking_surveillance_mode_quick_wakeup);
        }

        mConfCancelButton 			= view.findViewById(R.id.button_parking_surveillance_mode_cancel);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {  				// 취소 버튼
            public void onClick(View v) {
                // dismiss() leads to onDialogClosed, so the flag has to be false before the
                // dismiss call.
                mSaveBoolean = false;
                getDialog().dismiss();
            }
        });
        mConfOkButton 				= view.findViewById(R.id.button_parking_surveillance_mode_ok);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {					// 확인 버튼
            public void onClick(View v) {
                // Commits the pending mode and sets the flag before dismissing, because
                // onDialogClosed reads both during the dismiss.
                mMode = mTempMode;
                mSaveBoolean = true;
                getDialog().dismiss();
            }
        });

        super.onBindDialogView(view);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The views are null before the first bind; then only mEnabled and the base state change,
        // and onBindView applies the overlay later.
        if(mTitleView!=null && mSummaryView!=null){
            if(enabled) {
                           mViewForDisable.setVisibility(View.GONE);
                mTitleView.setAlpha(1.0f);
                mSummaryView.setAlpha(1.0f);
            } else {
                mViewForDisable.setVisibility(View.VISIBLE);
                mTitleView.setAlpha(DISABLE_ALPHA);
                mSummaryView.setAlpha(DISABLE_ALPHA);
            }
        }
        mEnabled = enabled;
        super.setEnabled(enabled);
    }
}

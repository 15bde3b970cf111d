/*
 * Provides a settings row that opens a dialog with minus and plus buttons for choosing an integer
 * duration from 30 to 150 in steps of one. The dialog edits a working copy, mTempDurationTime.
 * Only the OK button copies that copy into mDurationTime and raises mSaveBoolean. onDialogClosed
 * then reports the committed value as a string to the listener in preferenceListener and clears
 * the flag. onBindView and setEnabled share mEnabled to dim the title and summary and to show a
 * touch-blocking overlay while disabled.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.R;

public final class  DurationForQuickWakeUpModePreference extends DialogPreference {
    private Context mContext;
    private LinearLayout mParentLayout;
    private TextView mTextDurationTime;
    Button mButtonDurationTimeMinus;
    Button mButtonDurationTimePlus;
    /**
     * Lower bound and starting value; TIME_MIN reuses it, so the allowed range is 30 to 150
     * inclusive.
     */
    private final int TIME_DEFAULT = 30;
    private final int TIME_MAX = 150;
    private final int TIME_MIN = TIME_DEFAULT;
    private View mConfCancelButton;
    private View mConfOkButton;
    private TextView mTitleView;
    private TextView mSummaryView;
    private boolean mEnabled = true;
    private final float DISABLE_ALPHA = 0.3f;
    private View mViewForDisable;
    /**
     * -1 means no custom colour was chosen; onBindView applies these colours only while enabled.
     */
    private int mTitleTextColor = -1;
    private int mSummaryTextColor = -1;


    private String preferenceValue = "";
    OnPreferenceChangeListener preferenceListener;
    /**
     * Set only by the OK button and reset in onDialogClosed, so closing by back-press or an
     * outside tap reports nothing.
     */
    private boolean mSaveBoolean = false;
    private int mDurationTime = TIME_DEFAULT;
    /**
     * Working value shown in the dialog; it is reset from mDurationTime on each bind and on
     * Cancel, so abandoned edits are dropped.
     */
    private int mTempDurationTime = TIME_DEFAULT;

    /**
     * Sets both values with no range check, so a value below 30 can only be raised and one above
     * 150 only lowered, one step per click.
     */
    public void setCurrentMode(int mode) {
        mDurationTime = mode;
        mTempDurationTime = mDurationTime;
    }

    public String getSummaryStr() {
        // Formats the committed value, not the working one, so the summary changes only after OK.
        return String.format(mContext.getString(R.string.s_duration_mins_low_voltage_cut_off_12_4V), mDurationTime);
    }


    public DurationForQuickWakeUpModePreference(Context context) {

        super(context, null);
        mContext = context;
        // The row and dialog bodies come from the app's own layouts; mContext is kept for the
        // string lookup in getSummaryStr.
        setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.duration_for_quick_wakeup_mode);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return(a.getString(index));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Clearing the stock buttons leaves the layout's own Cancel and OK buttons as the only way
        // to confirm.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        // Kept in this class instead of the base class, so the listener is called only from
        // onDialogClosed; it must be set before OK is pressed.
        preferenceListener = listener;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Restores the persisted string, falling back to the current value; otherwise the XML
            // default is written to storage.
            preferenceValue = this.getPersistedString(preferenceValue);
        }
        else {
            preferenceValue=(String)defaultValue;
            persistString(preferenceValue);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Reports the committed value, e.g. "45" after five plus clicks from 40, before the base
        // class finishes closing.
        if(mSaveBoolean==true) preferenceListener.onPreferenceChange(this, String.valueOf(mDurationTime));
        mSaveBoolean = false;
        super.onDialogClosed(positiveResult);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mTitleView = (TextView) view.findViewById(android.R.id.title);
        mSummaryView = (TextView) view.findViewById(android.R.id.summary);

        // Optional overlay; while visible it consumes every touch, so the row can't be clicked.
        mViewForDisable = view.findViewById(R.id.framelayout_disable);
        if(mViewForDisable != null) {
            mViewForDisable.setClickable(true);
            mViewForDisable.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event)     {
                    return true;
                }
            });

            if(mEnabled){
                mViewForDisable.setVisibility(View.GONE);
            } else{
                mViewForDisable.setVisibility(View.VISIBLE);
            }
        }

        // Reapplies the enabled state on every rebind, since setEnabled can only reach views that
        // already exist.
        if(!mEnabled) {
            mTitleView.setAlpha(DISABLE_ALPHA);
            mSummaryView.setAlpha(DISABLE_ALPHA);
        }
        else {
            mTitleView.setAlpha(1.0f);
            mSummaryView.setAlpha(1.0f);
            if(mTitleTextColor != -1) mTitleView.setTextColor(mTitleTextColor);
            if(mSummaryTextColor != -1) mSummaryView.setTextColor(mSummaryTextColor);
        }
    }

    private void setDisableUI() {
        // Disables minus at exactly 30 and plus at exactly 150; e.g. at 149 one plus click reaches
        // 150 and greys out plus.
        if(mTempDurationTime != TIME_MIN) {
            mButtonDurationTimeMinus.setEnabled(true);
        } else {
            mButtonDurationTimeMinus.setEnabled(false);
        }

        if(mTempDurationTime != TIME_MAX) {
            mButtonDurationTimePlus.setEnabled(true);
        } else {
            mButtonDurationTimePlus.setEnabled(false);
        }
    }

        @Override
    public void onBindDialogView(View view) {
        mParentLayout = (LinearLayout) view
                .findViewById(R.id.duration_for_quick_wakeup_mode_layout_root);
        mParentLayout.setFocusableInTouchMode(true);

        mButtonDurationTimeMinus = (Button) view.findViewById(R.id.button_duration_for_quick_wakeup_time_minus);
        mButtonDurationTimeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps the value in range even if the button state lags; the text is
                // only rewritten when the value changes.
                if(mTempDurationTime > TIME_MIN) {
                    mTempDurationTime--;
                    mTextDurationTime.setText(String.format("%d", mTempDurationTime));
                }

                setDisableUI();
            }
        });

        mButtonDurationTimePlus = (Button) view.findViewById(R.id.button_duration_for_quick_wakeup_time_plus);
        mButtonDurationTimePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTempDurationTime < TIME_MAX) {
                    mTempDurationTime++;
                    mTextDurationTime.setText(String.format("%d", mTempDurationTime));
                }

                setDisableUI();
            }
        });

        mTextDurationTime = (TextView) view.findViewById(R.id.text_duration_for_quick_wakeup_time);
        // Each opening starts from the committed value.
        mTempDurationTime = mDurationTime;
        mTextDurationTime.setText(String.format("%d", mTempDurationTime));
        setDisableUI();

        mConfCancelButton = view.findViewById(R.id.button_duration_for_quick_wakeup_mode_cancel);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSaveBoolean = false;
                mTempDurationTime = mDurationTime;
                getDialog().dismiss();
            }
        });

        mConfOkButton = view.findViewById(R.id.button_duration_for_quick_wakeup_mode_ok);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commit before dismiss, because dismiss triggers onDialogClosed, which reads
                // mDurationTime and mSaveBoolean.
                mDurationTime = mTempDurationTime;
                mSaveBoolean = true;
                getDialog().dismiss();
            }
        });

        super.onBindDialogView(view);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Views exist only after onBindView; before that only mEnabled is stored, and it is
        // applied at the next bind.
        if(mTitleView != null && mSummaryView != null) {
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

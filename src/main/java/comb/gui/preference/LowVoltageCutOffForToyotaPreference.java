/*
 * Provides a settings row whose dialog lets the user step a low-voltage cut-off threshold, held as
 * volts times 100, up or down by 0.1 V between the 11.8 V and 12.5 V limits. The dialog edits
 * working copies (mTempMode, mTempPassengerVehicleVoltage). OK copies them into the committed
 * fields and sets mSaveBoolean, while Cancel reverts the working voltage. onDialogClosed then
 * reports to the listener stored by setOnPreferenceChangeListener only after OK. While disabled,
 * the row dims its title and summary and shows an overlay that swallows touches; setEnabled
 * updates a bound row at once and onBindView reapplies the state on each rebind.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.R;

public final class LowVoltageCutOffForToyotaPreference extends DialogPreference
{
	/**
	 * Not final: setDefaultVoltage can overwrite it, but the two voltage fields below are
	 * initialised from it during construction, so a later change does not reach them.
	 */
	private int DEFAULT_PASSENGER_VOLTAGE = 1200;
	/**
	 * Limits in hundredths of a volt: 1250 is 12.5 V and 1180 is 11.8 V.
	 */
	private final int PASSENGER_VOLTAGE_MAX = 1250;
	private final int PASSENGER_VOLTAGE_MIN = 1180;

	private boolean mEnabled = true;
	private final float DISABLE_ALPHA = 0.3f;
	private Context mContext;

	private TextView mTitleView;
	private TextView mSummaryView;
	/**
	 * -1 means no custom colour; onBindView applies a colour only when it differs from -1.
	 */
	private int mTitleTextColor = -1;
	private int mSummaryTextColor = -1;

	public static final int LOW_VOLTAGE_CUT_OFF_ON = 0;
	public static final int LOW_VOLTAGE_CUT_OFF_OFF = 1;

	private String preferenceValue = "";

	private int mMode = LOW_VOLTAGE_CUT_OFF_ON;
	private int mPassengerVehicleVoltage = DEFAULT_PASSENGER_VOLTAGE;

	/**
	 * Working copies that the dialog edits; the committed fields change only when OK is pressed.
	 */
	private int mTempMode = LOW_VOLTAGE_CUT_OFF_ON;
	private int mTempPassengerVehicleVoltage = DEFAULT_PASSENGER_VOLTAGE;
	Preference.OnPreferenceChangeListener preferenceListener;

	private LinearLayout mParentLayout;
	private FrameLayout mViewPassengerVoltageBg;
	private TextView mTextPassengerVoltage;

	Button mButtonPassengerVoltageMinus, mButtonPassengerVoltagePlus;

	private View mConfCancelButton, mConfOkButton;
	/**
	 * Set only by OK; onDialogClosed reads it and clears it.
	 */
	private boolean mSaveBoolean = false;
	private View mViewForDisable;

	public LowVoltageCutOffForToyotaPreference(Context context)
	{
		super(context, null);
		mContext = context;

		// Custom 용
		setLayoutResource(R.layout.custom_preference);

		setDialogLayoutResource(R.layout.low_voltage_cut_off_for_toyota_dialog);
	}

	public LowVoltageCutOffForToyotaPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;

		// Custom 용
		setLayoutResource(R.layout.custom_preference);

		setDialogLayoutResource(R.layout.low_voltage_cut_off_for_toyota_dialog);
	}

	/**
	 * Sets both the committed and working values, so the getters and the next dialog both show
	 * this voltage.
	 */
	public void setCurrentVoltage(int curVoltage){
		mPassengerVehicleVoltage = curVoltage;
		mTempPassengerVehicleVoltage = curVoltage;
	}

	/**
	 * @param DEFAULT_VOLTAGE
	 *            전압 x 100 (예: 1200 = 12.0V)
	 */
	public void setDefaultVoltage(int DEFAULT_VOLTAGE){
		DEFAULT_PASSENGER_VOLTAGE = DEFAULT_VOLTAGE;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		return a.getString(index);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// Removing the built-in buttons leaves only the layout's own OK and Cancel, which dismiss
		// directly. As a result, positiveResult does not carry the user's choice; mSaveBoolean
		// does.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener)
	{
		// Does not call super, so the listener is kept only here. It must be set before OK is
		// pressed, otherwise onDialogClosed dereferences null.
		preferenceListener = onPreferenceChangeListener;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		if (restore)
			preferenceValue = getPersistedString(preferenceValue);
		else
		{
			preferenceValue = (String) defaultValue;
			persistString(preferenceValue);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		// Passes the boxed mode, not the voltage; the listener reads the voltage through
		// getPassengerVoltage.
		if (mSaveBoolean)
			preferenceListener.onPreferenceChange(this, mMode);
		// Cleared so that a later close by back key or outside touch does not report again.
		mSaveBoolean = false;

		super.onDialogClosed(positiveResult);
	}

	public int getCurMode(){
		return mMode;
	}

	public int getPassengerVoltage(){
		return mPassengerVehicleVoltage;
	}

	public String getPassengerVoltageStr(){
		// Divides by 100 and keeps one decimal, e.g. 1230 becomes "12.3" under the default locale.
		return String.format("%.1f", (float)mPassengerVehicleVoltage / 100.0f);
	}

	public String getSummaryStr(){
		return String.format("%.1f", (float)mPassengerVehicleVoltage / 100.0f) + "V";
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);

		mTitleView = (TextView) view.findViewById(android.R.id.title);
		mSummaryView = (TextView) view.findViewById(android.R.id.summary);

		mViewForDisable = view.findViewById(R.id.framelayout_disable);

		// The overlay returns true for every touch, so a disabled row cannot be clicked through
		// it.
		if (mViewForDisable != null)
		{
			mViewForDisable.setClickable(true);
			mViewForDisable.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});

			if (mEnabled)
				mViewForDisable.setVisibility(View.GONE);
			else
				mViewForDisable.setVisibility(View.VISIBLE);
		}

		if (!mEnabled)
		{
			mTitleView.setAlpha(DISABLE_ALPHA);
			mSummaryView.setAlpha(DISABLE_ALPHA);
		}
		else
		{
			mTitleView.setAlpha(1.0f);
			mSummaryView.setAlpha(1.0f);

			if (mTitleTextColor != -1)
				mTitleView.setTextColor(mTitleTextColor);

			if (mSummaryTextColor != -1)
				mSummaryView.setTextColor(mSummaryTextColor);
		}
	}

	@Override
	public void onBindDialogView(View view)
	{
		mParentLayout = (LinearLayout)view.findViewById(R.id.low_voltage_cut_off_layout_root);
		mParentLayout.setFocusableInTouchMode(true);

		mViewPassengerVoltageBg = (FrameLayout) view.findViewById(R.id.view_passenger_voltage_bg);
		mButtonPassengerVoltageMinus = (Button)view.findViewById(R.id.button_passenger_vehicle_voltage_minus);
		mButtonPassengerVoltageMinus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Example: at 1190, minus gives 1180; further presses fail this check, and
				// setDisableUI turns the minus button off.
				if(mTempPassengerVehicleVoltage > PASSENGER_VOLTAGE_MIN) {
					mTempPassengerVehicleVoltage -= 10;
					mTextPassengerVoltage.setText(String.format("%.1f", (float)mTempPassengerVehicleVoltage / 100.0f));
				}
				// Always passes ON here, so these presses run only the enabled branch.
				setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
			}
		});
		mButtonPassengerVoltagePlus = (Button)view.findViewById(R.id.button_passenger_vehicle_voltage_plus);
		mButtonPassengerVoltagePlus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mTempPassengerVehicleVoltage < PASSENGER_VOLTAGE_MAX) {
					mTempPassengerVehicleVoltage += 10;
					mTextPassengerVoltage.setText(String.format("%.1f", (float)mTempPassengerVehicleVoltage / 100.0f));
				}
				setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
			}
		});
		mTextPassengerVoltage = (TextView)view.findViewById(R.id.text_voltage_passenger_vehicle);
		// Resets the working copy to the committed value each time the dialog is bound, dropping
		// any edits that were not saved.
		mTempPassengerVehicleVoltage = mPassengerVehicleVoltage;
		mTextPassengerVoltage.setText(String.format("%.1f", (float)mPassengerVehicleVoltage / 100.0f));

		mConfCancelButton = view.findViewById(R.id.button_low_voltage_cut_off_cancel);
		mConfCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSaveBoolean = false;
				// Cancel also restores the working value, though onBindDialogView resets it again
				// on the next open.
				mTempPassengerVehicleVoltage = mPassengerVehicleVoltage;
				LowVoltageCutOffForToyotaPreference.this.getDialog().dismiss();
			}
		});

		mConfOkButton = view.findViewById(R.id.button_low_voltage_cut_off_ok);
		mConfOkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mMode = mTempMode;
				mPassengerVehicleVoltage = mTempPassengerVehicleVoltage;

				mSaveBoolean = true;
				LowVoltageCutOffForToyotaPreference.this.getDialog().dismiss();
			}
		});

		super.onBindDialogView(view);
	}


	@Override
	public void setEnabled(boolean enabled)
	{
		// These views exist only after onBindView. Before that, only mEnabled is recorded, and
		// onBindView applies it later.
		if (mTitleView != null && mSummaryView != null)
		{
			if (enabled)
			{
				mViewForDisable.setVisibility(View.GONE);
				mTitleView.setAlpha(1.0f);
				mSummaryView.setAlpha(1.0f);
			}
			else
			{
				mViewForDisable.setVisibility(View.VISIBLE);
				mTitleView.setAlpha(DISABLE_ALPHA);
				mSummaryView.setAlpha(DISABLE_ALPHA);
			}
		}

		mEnabled = enabled;

		super.setEnabled(enabled);
	}

	/**
	 * Refreshes the voltage area for a mode. ON enables the area and turns off whichever button
	 * sits at a limit; any other value disables the area and both buttons.
	 */
	private void setDisableUI(int VoltageCutoffMode){
		switch (VoltageCutoffMode){
			case LOW_VOLTAGE_CUT_OFF_ON:
				mViewPassengerVoltageBg.setEnabled(true);
				mViewPassengerVoltageBg.setBackgroundResource(R.drawable.border_gray_bg_transparent);
				// Uses exact equality, so only a value of exactly 1180 or 1250 disables the
				// matching button.
				if(mTempPassengerVehicleVoltage != PASSENGER_VOLTAGE_MIN)
					mButtonPassengerVoltageMinus.setEnabled(true);
				else
					mButtonPassengerVoltageMinus.setEnabled(false);
				if(mTempPassengerVehicleVoltage != PASSENGER_VOLTAGE_MAX)
					mButtonPassengerVoltagePlus.setEnabled(true);
				else
					mButtonPassengerVoltagePlus.setEnabled(false);
				break;
			default:
				mViewPassengerVoltageBg.setEnabled(false);
				mViewPassengerVoltageBg.setBackgroundResource(R.drawable.border_gray_dis_bg_transparent);
				mButtonPassengerVoltageMinus.setEnabled(false);
				mButtonPassengerVoltagePlus.setEnabled(false);
				break;
		}

	}

}

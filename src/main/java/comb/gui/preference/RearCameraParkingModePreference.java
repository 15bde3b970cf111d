/*
 * Shows a dialog with an off/on radio pair for rear camera parking mode, with its own OK and
 * Cancel buttons. Callers can set a direction, a channel count and a model type before the dialog
 * opens; onBindDialogView reads them to choose the title and summary texts. OK commits the pending
 * choice and sets a save flag. onDialogClosed then reports the checked radio to the listener as
 * "0" or "1". The class also has a standalone informational alert and an inclusive range check.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;

public final class RearCameraParkingModePreference extends DialogPreference {
	/**
	 * Mode values; the listener receives them as the strings "0" and "1".
	 */
	public static final int REAR_CAMERA_OFF = 0;
	public static final int REAR_CAMERA_ON = 1;

	private Context mContext;
	private RadioGroup mRadio;
	private TextView mTextTitle;
	private TextView mTextOnSummary;
	private TextView mTextOffSummary;
	/**
	 * Committed mode; the constructors that take an AttributeSet leave it at 0, which is
	 * REAR_CAMERA_OFF.
	 */
	private int mRearCameraParkingMode;
	/**
	 * Pending mode that the radio listener writes; it is copied into the committed mode only on
	 * OK.
	 */
	private int mTempRearCameraParkingMode;

	private String mKmValStr;
	private String mMileValStr;

	/**
	 * Both stay 0 until setRadioBtnSummaryType runs, and with those values the layout's own texts
	 * are kept.
	 */
	private int mDirection = 0;
	private int mChannelCount = 0;

	private View mConfCancelButton;
	private View mConfOkButton;
	private LinearLayout mParentLayout;

	private boolean mSaveBoolean = false;
	private String preferenceValue = "";

	/**
	 * The 7BOX type changes only the on-summary text for direction 1 with three channels.
	 */
	private GlobalDefine.EnDeviceModelType mModelType = GlobalDefine.EnDeviceModelType.EnDeviceModelTypeUndefined;

	OnPreferenceChangeListener preferenceListener;

	/**
	 * Seeds both the committed and the pending mode so the dialog opens on the given mode.
	 */
	public RearCameraParkingModePreference(Context context, int mode) {
		super(context, null);
		this.mContext = context;
		mRearCameraParkingMode = mode;
		mTempRearCameraParkingMode = mRearCameraParkingMode;
		setDialogLayoutResource(R.layout.rear_camera_parking_mode_dialog);
	}

	public RearCameraParkingModePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setDialogLayoutResource(R.layout.rear_camera_parking_mode_dialog);
	}

	public RearCameraParkingModePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setDialogLayoutResource(R.layout.rear_camera_parking_mode_dialog);
	}

	public void setRearCameraParkingMode(int mode) {
		mRearCameraParkingMode = mode;
		mTempRearCameraParkingMode = mRearCameraParkingMode;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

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
		if (restore)
			preferenceValue = getPersistedString(preferenceValue);
		else {
			preferenceValue = (String) defaultValue;
			persistString(preferenceValue);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		// The reported value comes from the checked button rather than the mode fields; after OK
		// they match. An unknown id, such as -1 for no selection, reports 0. Example: with the on
		// button checked and OK pressed, the listener gets "1".
		int what = 0;
		switch (mRadio.getCheckedRadioButtonId()) {

			case R.id.rear_camera_parking_mode_off:
				what = 0;
				break;
			case R.id.rear_camera_parking_mode_on:
				what = 1;
				break;
		}
		if ( mSaveBoolean )
		{
			preferenceListener.onPreferenceChange(this, String.valueOf(what));
			// Reset only after reporting; the Cancel button clears it on its own.
			mSaveBoolean = false;
		}

		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onBindDialogView(View view) {
		// Get Inner Custom layout's components.
		mTextTitle = (TextView) view.findViewById(R.id.rear_camera_parking_mode_select_title_text);

		// The title depends only on the direction (2 or 3), whatever the channel count.
		if (mDirection == 2)
		{
			mTextTitle.setText(mContext.getString(R.string.interior_camera_d1));
		}
		else if (mDirection == 3)
		{
			mTextTitle.setText(mContext.getString(R.string.s_option_camera_recording_in_parking_mode));
		}
		mRadio = (RadioGroup) view.findViewById(R.id.rear_camera_parking_mode_select_radio);
		mParentLayout = (LinearLayout) view.findViewById(R.id.rear_camera_parking_mode_select_layout_root);
		mParentLayout.setFocusableInTouchMode(true);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rear_camera_parking_mode_off:
						mTempRearCameraParkingMode = REAR_CAMERA_OFF;
						break;
					case R.id.rear_camera_parking_mode_on:
						mTempRearCameraParkingMode = REAR_CAMERA_ON;
						break;
				}
				// Checks again the button that matches mTempMode. If an unknown id arrives,
				// mTempMode keeps its old value and that button is checked again.
				if (mTempRearCameraParkingMode == REAR_CAMERA_ON) {
					mRadio.check(R.id.rear_camera_parking_mode_on);
				} else if (mTempRearCameraParkingMode == REAR_CAMERA_OFF) {
					mRadio.check(R.id.rear_camera_parking_mode_off);
				}
			}
		});


		// Modes other than 0 or 1 leave the layout's default selection.
		if (mRearCameraParkingMode == REAR_CAMERA_ON) {
			mRadio.check(R.id.rear_camera_parking_mode_on);
		} else if (mRearCameraParkingMode == REAR_CAMERA_OFF) {
			mRadio.check(R.id.rear_camera_parking_mode_off);
		}

		mTextOnSummary = (TextView) view.findViewById(R.id.text_rear_camera_parking_mode_on_summary);
		// The alternative summaries apply only with three channels. Example: three channels,
		// direction 1 and a model other than 7BOX give the rear text, a newline and the interior
		// text.
		if (mChannelCount == 3) {
			if (mDirection == 1)
			{
				if (mModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				{
					mTextOnSummary.setText(mContext.getString(R.string.rear_camera_d1) + "\n" + mContext.getString(R.string.interior_camera_d2));
				}
				else
				{
					mTextOnSummary.setText(mContext.getString(R.string.rear_camera_d1) + "\n" + mContext.getString(R.string.option_camera_d2));
				}
			}
			else if (mDirection == 2)
			{
				mTextOnSummary.setText(mContext.getString(R.string.interior_camera_d4) + "\n" + mContext.getString(R.string.rear_camera_d2));
			}
			else if (mDirection == 3)
				mTextOnSummary.setText(mContext.getString(R.string.s_option_camera_records_with_other_dashcam));
		}

		mTextOffSummary = (TextView) view.findViewById(R.id.text_rear_camera_parking_mode_off_summary);
		// The off summary is replaced only for directions 2 and 3.
		if (mChannelCount == 3)  {
			if (mDirection == 2)
			{
				mTextOffSummary.setText(mContext.getString(R.string.interior_camera_d3));
			}
			else if (mDirection == 3)
				mTextOffSummary.setText(mContext.getString(R.string.s_option_camera_stops_recording_5minutes));
		}

		mConfCancelButton = view.findViewById(R.id.rear_camera_parking_mode_select_cancel_button);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {  				// 취소 버튼
			public void onClick(View v) {
				// The flag is cleared before dismiss, because dismiss leads to onDialogClosed,
				// which reads it.
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});
		mConfOkButton = view.findViewById(R.id.rear_camera_parking_mode_select_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {					// 확인 버튼
			public void onClick(View v) {
				// Commits and flags before dismissing, since onDialogClosed runs during the
				// dismiss.
				mRearCameraParkingMode = mTempRearCameraParkingMode;
				mSaveBoolean = true;
				getDialog().dismiss();
			}
		});

		super.onBindDialogView(view);
	}

	/**
	 * These values are read only in onBindDialogView, so call this before the dialog is shown.
	 */
	public void setRadioBtnSummaryType(int direction, int channelCount)
	{
		mDirection = direction;
		mChannelCount = channelCount;
	}

	// The given title is ignored; the dialog title is always cleared.
	public void setDialogTitle(final String title)
	{
		super.setDialogTitle("");
	}

	public void alert_ok_dialog(String msg)
	{
		// A separate alert with one button; AlertDialog dismisses itself on a button click, so the
		// empty handler only needs to exist, and a cancel also dismisses.
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

		alert.setMessage(msg).setCancelable(true).setPositiveButton(mContext.getString(R.string.str_yes),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = alert.create();
		alertDialog.setIcon(R.drawable.dinfo);
		alertDialog.show();
	}

	/**
	 * Read only in onBindDialogView, so it must be set before the dialog opens.
	 */
	public void setModelType(GlobalDefine.EnDeviceModelType modelType)
	{
		mModelType = modelType;
	}

	private boolean isInRange(int v1, int v2, int tar)
	{

		// Treats the bounds as inclusive in either order. Example: (10, 5, 7) goes to the else
		// branch and returns true. With equal bounds, it returns true only when tar equals them.
		if ( v2 > v1 )
		{
			if ( tar >= v1 && tar <= v2 )
				return true;
		}
		else
		{
			if ( tar >= v2 && tar <= v1 )
				return true;
		}

		return false;
	}
}

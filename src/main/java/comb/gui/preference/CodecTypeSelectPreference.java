/*
 * Shows a dialog with radio buttons and its own OK and Cancel buttons, so the user can pick one of
 * two codec settings, H.265 (0) or H.264 (1). onPrepareDialogBuilder removes the standard dialog
 * buttons. onBindDialogView checks the radio button for the committed choice and wires the
 * layout's buttons. OK commits the pending choice and raises a save flag, then onDialogClosed
 * turns the checked button into an index string and passes it to the listener kept by
 * setOnPreferenceChangeListener. The persisted string is read or written only in
 * onSetInitialValue.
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

import comb.blackvuec.R;

public final class CodecTypeSelectPreference extends DialogPreference {
	/**
	 * These values match the index that onDialogClosed reports: the H.264 button gives 1 and any
	 * other checked id gives 0.
	 */
	public static final int CODEC_H265 = 0;
	public static final int CODEC_H264 = 1;

	/**
	 * The listener is kept here and not passed to the base class, so the base class never calls
	 * it; only onDialogClosed does.
	 */
	Preference.OnPreferenceChangeListener preferenceListener;

	private String preferenceValue = "";
	private boolean mSaveBoolean = false;

	private RadioGroup mRadio;
	private View mConfOkButton;
	private View mConfCancelButton;

	/**
	 * mCodecType is the committed choice used to check a button when the dialog is bound;
	 * mTempCodecType follows the radio group until OK copies it over.
	 */
	private int mCodecType;
	private int mTempCodecType;
	
	private String mKmValStr;
	private String mMileValStr;

	private LinearLayout mParentLayout;

	private Context mContext = null;
	
	public CodecTypeSelectPreference(Context context, int codecType) {
		super(context, null);
		this.mContext = context;
		this.mCodecType = codecType;
		this.mTempCodecType = codecType;
		setDialogLayoutResource(R.layout.codec_type_select_dialog);
	}

	public CodecTypeSelectPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setDialogLayoutResource(R.layout.codec_type_select_dialog);
	}

	public CodecTypeSelectPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setDialogLayoutResource(R.layout.codec_type_select_dialog);
	}

	/**
	 * Sets both fields, so the next time the dialog opens it shows this value and has no pending
	 * choice left over.
	 */
	public void setCodecType(int codecType) {
		this.mCodecType = codecType;
		this.mTempCodecType = codecType;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Null buttons remove the standard OK and Cancel, so only the layout's own buttons can
		// close the dialog.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
		this.preferenceListener = onPreferenceChangeListener;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore, the persisted string is read, with the current value ("" at first) as the
		// fallback; otherwise the default from onGetDefaultValue is stored and persisted.
		if (restore) {
			preferenceValue = super.getPersistedString(preferenceValue);
		}
		else {
			preferenceValue = (String)defaultValue;
			super.persistString(preferenceValue);
		}
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the default
		// case and reports 0 (H.265).
		int selectedId = mRadio.getCheckedRadioButtonId();
		int codecIndex = 0;
		switch (selectedId) {
			case R.id.codec_type_select_h264:
				codecIndex = 1;
				break;
			default:
				codecIndex = 0;
				break;
		}

		// Only the OK button sets this; the Cancel button and each close clear it. A listener must
		// be set before OK is pressed.
		if (mSaveBoolean) {
			mSaveBoolean = false;
			preferenceListener.onPreferenceChange(this, String.valueOf(codecIndex));
		}
		
		// The base close handling runs after the listener has been notified.
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onBindDialogView(View view) {
		mRadio = (RadioGroup)view.findViewById(R.id.codec_type_select_radio);
		
		mParentLayout = (LinearLayout)view.findViewById(R.id.codec_type_select_layout_root);
		mParentLayout.setFocusableInTouchMode(true);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.codec_type_select_h264:
						mTempCodecType = CODEC_H264;
						break;
					case R.id.codec_type_select_h265:
						mTempCodecType = CODEC_H265;
						break;
					default:
						break;
				} 

				// Re-checking the button for mTempCodecType keeps one button checked even for an
				// unknown id; check() on the id that is already checked returns without firing
				// this listener again, so this does not recurse.
				if (mTempCodecType == CODEC_H265)	mRadio.check(R.id.codec_type_select_h265);
				else if (mTempCodecType == CODEC_H264)	mRadio.check(R.id.codec_type_select_h264);
			}
		});

		// The listener is attached first, so a check here that changes the selection also sets
		// mTempCodecType to the committed value.
		if (mCodecType == CODEC_H265) mRadio.check(R.id.codec_type_select_h265);
		else if (mCodecType == CODEC_H264) mRadio.check(R.id.codec_type_select_h264);

		mConfCancelButton = view.findViewById(R.id.codec_type_select_cancel_button);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSaveBoolean = false;
				getDialog().dismiss();
			} 
		});

		mConfOkButton = view.findViewById(R.id.codec_type_select_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Commits the pending choice before dismissing, so onDialogClosed sees
				// mSaveBoolean set.
				mCodecType = mTempCodecType;
				mSaveBoolean = true;
				getDialog().dismiss();
			} 
		});
		
		super.onBindDialogView(view);
	}

	/**
	 * Shows a cancelable message with a single positive button; tapping that button or cancelling
	 * both close the alert.
	 */
	public void alert_ok_dialog(String alert_string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(alert_string)
		.setCancelable(true)
		.setPositiveButton(mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	public void setDialogTitle(String title) {
		super.setDialogTitle("");
	}
	
	private String getString(int resId) {
		return null;
	}

	/**
	 * The bounds are inclusive and may come in either order, e.g. (10, 2, 5) checks 2 <= 5 <= 10
	 * and returns true.
	 */
	private boolean isInRange(int line1, int line2, int val) {
		if ( line2 > line1 )
			return ( val >= line1 && val <= line2 );
		else
			return ( val >= line2 && val <= line1 );
	}
}

/*
 * Progress dialog for a long operation. The constructor inflates the layout and disables both
 * buttons, setButton reveals a button and wires its listener, and setProgress enables the buttons
 * while updating a 0–100 bar and its percent label. A press of the cancel button, or setCancel,
 * sets a flag the running work can poll through getCancel.
 */
package comb.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import comb.blackvuec.R;

public class CustomProgressDialog extends Dialog {
	/**
	 * Type codes for setButton and setButtonEnable; any other value is ignored by both.
	 */
	public static int BUTTON_OK = 0;
	public static int BUTTON_CANCEL = 1;
	private ProgressBar mProgress = null;
	private TextView mTextViewPercent = null;
	private TextView mTextViewNumber = null;
	private Button mButtonOk = null;
	private View mButtonCancel = null;
	/**
	 * Last value given to setProgress; 0 means no progress reported yet, which setProgress uses to
	 * enable the buttons.
	 */
	private int mCurProgress = 0;
	private boolean mCancelled = false;

	public CustomProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.dimAmount = 0.45f; // dim 정도
		getWindow().setAttributes(wmlp);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);

		mProgress = (ProgressBar) findViewById(R.id.custom_progress_dialog_progress);
		mProgress.setMax(100);
		mProgress.setProgress(0);

		mTextViewPercent = (TextView) findViewById(R.id.custom_progress_dialog_progress_percent);
		mTextViewNumber = (TextView) findViewById(R.id.custom_progress_dialog_progress_number);
		mButtonOk = (Button) findViewById(R.id.custom_progress_dialog_ok_button);
		mButtonCancel = findViewById(R.id.custom_progress_dialog_cancel_button_bg);

		// Both buttons start disabled so they cannot be pressed before progress is reported.
		findViewById(R.id.custom_progress_dialog_ok_button_bg).setEnabled(false);
		mButtonOk.setEnabled(false);
		findViewById(R.id.custom_progress_dialog_cancel_button_bg).setEnabled(false);
	}

	// / /////////////////////////////////////////////////////////////////////////
	// /
	// / <PUBLIC>
	// /
	// / /////////////////////////////////////////////////////////////////////////

	public void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.custom_progress_dialog_title);
		tv.setText(title);
	}

	public void setMessage(String msg) {
		TextView tv = (TextView) findViewById(R.id.custom_progress_dialog_message);
		tv.setText(msg);
	}

	public void setButton(int type, String text, final View.OnClickListener listener) {
		if (type == BUTTON_OK) {
			findViewById(R.id.custom_progress_dialog_ok_button_bg).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.custom_progress_dialog_ok_button_text);
			tv.setText(text);
			// The click listener goes on the inner Button; setButtonEnable toggles it together
			// with the surrounding background view.
			mButtonOk.setOnClickListener(listener);
		} else if (type == BUTTON_CANCEL) {
			findViewById(R.id.custom_progress_dialog_cancel_button_bg).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.custom_progress_dialog_cancel_button_text);
			tv.setText(text);
			// The wrapper sets mCancelled before calling the caller's listener, which may be null,
			// so getCancel already reads true inside that listener.
			mButtonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCancelled = true;
					if (listener != null)
						listener.onClick(v);
				}
			});
		}
	}
	
	public void setButtonEnable(int type, boolean enable) {
		if (type == BUTTON_OK) {
			findViewById(R.id.custom_progress_dialog_ok_button_bg).setEnabled(enable);
			mButtonOk.setEnabled(enable);
		} else if (type == BUTTON_CANCEL) {
			// For cancel only the background is toggled, because its click listener is attached
			// there.
			findViewById(R.id.custom_progress_dialog_cancel_button_bg).setEnabled(enable);
		}
	}

	public void setProgress(int progress) {
		// Enables both buttons whenever the stored progress is still 0, such as on the first call;
		// after a non-zero value, a caller's setButtonEnable(false) holds until progress returns
		// to 0.
		if (mCurProgress == 0) {
			setButtonEnable(BUTTON_OK, true);
			setButtonEnable(BUTTON_CANCEL, true);
		}
		
		mCurProgress = progress;
		// The bar clamps to its max of 100 while the label shows the raw value: 42 gives "42%",
		// 120 gives a full bar and "120%".
		mProgress.setProgress(progress);
		mTextViewPercent.setText(progress + "%");
	}

	public void setFileCountStr(String numberText) {
		mTextViewNumber.setText(numberText);
	}

	/** Marks the operation as cancelled, as a press of the cancel button does. */
	public void setCancel() {
		mCancelled = true;
	}

	/** Whether the user pressed the cancel button. */
	public boolean getCancel() {
		// Nothing resets the flag, so once true it stays true for this instance.
		return mCancelled;
	}
}

/*
 * Text-input dialog built around one EditText. Constructors and setters only record options in
 * fields; onCreate, which runs when the dialog is first shown, inflates the layout and applies
 * them through setLayout, then setTitle, setContent and setShowButton. Typing drives a TextWatcher
 * that refreshes a length counter and, with the empty check on, enables or disables OK. Both
 * buttons go through mClickListener, which calls the caller's listener and then dismiss, and
 * dismiss hides the soft keyboard that every constructor toggled.
 */
package comb.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import comb.blackvuec.R;

import java.util.regex.Pattern;

public class CustomEditTextDialog extends AlertDialog implements View.OnClickListener {

	private TextView mTitleView;
	private TextView mTextEditTextMaxLength;
	private TextView mContentView;
	private TextView mOkButtonText;
	private TextView mCancelButtonText;
	private View mIconImageView;
	private View mTitleViewBg;

	private View mButtonBg;
	private View mOkButton;
	private View mCancelButton;
	private EditText mEditText;
	private Handler mHandler;

	/**
	 * Drawable resource id for the title icon; any value above 0 is shown, while 0 or less hides
	 * the icon and left-aligns the title.
	 */
	private int mIconRes = 0;
	/**
	 * -1 means no limit: no LengthFilter from setLayout and the counter is not made visible; any
	 * other value is the filter maximum and the counter's denominator.
	 */
	private int mEditTextMaxLength = -1;
	private boolean mShowTextMaxLength = true;
	/**
	 * Initial text, held here so setEditText works before the EditText exists; setLayout copies it
	 * into the view.
	 */
	private String mEditTextStr = "";
	private String mTitle = "";
	private String mContent = "";
	private boolean mShowOkBtn = false;
	private boolean mShowCancelBtn = false;
	private String mStrOkBtnText = "";
	private String mStrCancelBtnText = "";
	private Activity mActivity = null;
	private boolean mButtonChange = false;
	private int mButtonTextColor = Color.WHITE;
	private Drawable mOkButtonDrawable = null;
	private Drawable mCancelButtonDrawable = null;
	/**
	 * Milliseconds before onCreate's posted dismiss fires; 0 disables it, e.g. 3000 closes the
	 * dialog three seconds after creation.
	 */
	private int mAutoHideTime = 0;
	/**
	 * When true the watcher disables OK on empty text; when false setLayout forces OK enabled and
	 * the watcher leaves it alone.
	 */
	private boolean mEditTextEmptyCheck = true;
	private View.OnClickListener mOkClickListener;
	private View.OnClickListener mCancelClickListener;
	private View mViewCancelButtonBg;
	private View mViewOkButtonBg;
	/**
	 * Null means no pattern filter; otherwise setLayout calls setPattern, which replaces the
	 * EditText's filters.
	 */
	private Pattern mInputPattern = null;

	public CustomEditTextDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The cast requires an Activity; any other Context throws ClassCastException here. The
		// Activity serves the keyboard service lookups and the isFinishing check in show.
		mActivity = (Activity) context;
		// Runs at construction, before onCreate has built any view, so it goes through the
		// Activity's input method service.
		showKeyboard();
	}

	public CustomEditTextDialog(Context context, String title, View.OnClickListener onOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mTitle = title;
		mOkClickListener = onOkClickListener;
		mActivity = (Activity) context;

		showKeyboard();
	}

	public CustomEditTextDialog(Context context, String content, int autoHideTime) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mContent = content;
		mActivity = (Activity) context;
		mAutoHideTime = autoHideTime;

		showKeyboard();
	}

	public CustomEditTextDialog(Context context, int icon, String title, String content, View.OnClickListener onOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mIconRes = icon;
		mTitle = title;
		mContent = content;
		mOkClickListener = onOkClickListener;
		mShowOkBtn = true;
		mActivity = (Activity) context;

		showKeyboard();
	}

	public CustomEditTextDialog(Context context, int icon, String title, String content, View.OnClickListener okClickListener,
			View.OnClickListener cancelClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mIconRes = icon;
		mTitle = title;
		mContent = content;
		mOkClickListener = okClickListener;
		mCancelClickListener = cancelClickListener;

		// Each button is shown only when its listener is non-null, so passing null for one hides
		// it in setShowButton.
		if (okClickListener != null) {
			mShowOkBtn = true;
		}
		if (cancelClickListener != null) {
			mShowCancelBtn = true;
		}

		mActivity = (Activity) context;

		showKeyboard();
	}

	public CustomEditTextDialog(Context context, int icon, String title, String content, View.OnClickListener onOkClickListener,
			boolean showCancelButton) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mIconRes = icon;
		mTitle = title;
		mContent = content;
		mOkClickListener = onOkClickListener;
		mShowOkBtn = true;
		mShowCancelBtn = showCancelButton;
		mActivity = (Activity) context;

		showKeyboard();
	}

	public CustomEditTextDialog(Context context, int icon, String title, String content, boolean showOkButton, boolean showCancelButton) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mIconRes = icon;
		mTitle = title;
		mContent = content;
		// No listeners are stored here, so a visible button only dismisses the dialog through
		// mClickListener.
		mShowOkBtn = showOkButton;
		mShowCancelBtn = showCancelButton;
		mActivity = (Activity) context;

		showKeyboard();
	}

	/**
	 * Registered on both buttons in setLayout; it dispatches by view id and runs the caller's
	 * listener before dismiss, so the listener can still read getEditText while the dialog is
	 * open.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.custom_edittext_dialog_cancel_button_bg:
				if (mCancelClickListener != null) {
					mCancelClickListener.onClick(v);
				}
				dismiss();
				break;
			case R.id.custom_edittext_dialog_ok_button_bg:
				if (mOkClickListener != null) {
					mOkClickListener.onClick(v);
				}

				dismiss();
				break;
			}
		}
	};

	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Created on the thread running onCreate, so the auto-hide Runnable runs on that thread.
		mHandler = new Handler();

		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Assigning flags replaces the existing ones, leaving only the dim; 0.6f darkens what lies
		// behind the dialog by 60%.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.6f;
		// ADJUST_RESIZE lets the window shrink when the keyboard opens so the input stays above
		// it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setAttributes(layoutParams);

		setContentView(R.layout.custom_edittext_dialog);
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// setLayout must come first: setTitle, setContent and setShowButton use the views it looks
		// up.
		setLayout();
		setTitle(mTitle);
		setContent(mContent);
		setShowButton(mShowOkBtn, mShowCancelBtn);

		if (mAutoHideTime != 0) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismiss();
				}
			}, mAutoHideTime);
		}

	}

	/**
	 * toggleSoftInput flips the current keyboard state rather than forcing it open. dismiss hides
	 * it again.
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
	}

	private void setTitle(String title) {
		// An empty title hides the whole title bar, and a null title throws on isEmpty;
		// constructors without a title leave "" so the bar is hidden.
		if (title.isEmpty()) {
			mTitleViewBg.setVisibility(View.GONE);
		} else {
			mTitleView.setText(title);
		}
	}

	/**
	 * Only stored; setLayout applies a non-empty text during onCreate, so call this before the
	 * first show. An empty string keeps the layout's default label.
	 */
	public void setButtonText(String okButtonText, String cancelButtonText) {
		mStrOkBtnText = okButtonText;
		mStrCancelBtnText = cancelButtonText;
	}

	/**
	 * Needs mContentView from setLayout, so it works once the dialog is created; an empty string
	 * hides the message view.
	 */
	public void setContent(String content) {
		mContent = content;

		if (content.isEmpty()) {
			mContentView.setVisibility(View.GONE);
		} else {
			mContentView.setText(content);
		}
	}

	private void setLayout() {
		mTitleViewBg = findViewById(R.id.custom_edittext_dialog_title_bg);
		mTitleView = (TextView) findViewById(R.id.custom_edittext_dialog_title);
		mIconImageView = findViewById(R.id.custom_edittext_dialog_icon);

		// 0, the default, means no icon.
		if (mIconRes > 0) {
			mIconImageView.setBackgroundResource(mIconRes);
		} else {
			mIconImageView.setVisibility(View.GONE);
			mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		}

		mContentView = (TextView) findViewById(R.id.custom_edittext_dialog_message);

		mEditText = (EditText) findViewById(R.id.custom_edittext_dialog_edittext);
		// The initial text goes in before the watcher is attached, so the watcher does not fire
		// while mOkButton and mTextEditTextMaxLength are still null.
		mEditText.setText(mEditTextStr);
		mEditText.requestFocus();
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Disable OK while the text is empty and update the length counter
				int icrement = s.toString().length();
				if (mEditTextEmptyCheck) {
					if (icrement == 0) {
						mOkButton.setEnabled(false);
					} else {
						mOkButton.setEnabled(true);
					}
				}

				// Example: with a limit of 20 and text "abc" the counter reads "3/20"; with no
				// limit the denominator is -1.
				mTextEditTextMaxLength.setText(icrement + "/" + mEditTextMaxLength);
			}
		});

		mTextEditTextMaxLength = (TextView) findViewById(R.id.custom_edittext_dialog_text_length_limit);

		// The LengthFilter is installed only when a limit is set and showTextMaxLength is true, so
		// turning the counter off also drops the limit unless setPattern adds its own below.
		if (mEditTextMaxLength != -1) {
			if (mShowTextMaxLength) {
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(mEditTextMaxLength);
				mEditText.setFilters(FilterArray);

				mTextEditTextMaxLength.setVisibility(View.VISIBLE);

				// The prefilled text was set before the watcher existed, so the counter is seeded
				// here.
				int icrement = mEditTextStr.length();
				mTextEditTextMaxLength.setText(icrement + "/" + mEditTextMaxLength);
			}
		}

		mButtonBg = findViewById(R.id.custom_edittext_dialog_button_bg);
		mOkButton = findViewById(R.id.custom_edittext_dialog_ok_button_bg);
		// With the empty check on, OK keeps the layout's initial state until the first edit runs
		// the watcher.
		if (!mEditTextEmptyCheck) {
			mOkButton.setEnabled(true);
		}

		mOkButtonText = (TextView) findViewById(R.id.custom_edittext_dialog_ok_button_text);
		if (!mStrOkBtnText.isEmpty()) {
			mOkButtonText.setText(mStrOkBtnText);
		}
		mCancelButton = findViewById(R.id.custom_edittext_dialog_cancel_button_bg);
		mCancelButtonText = (TextView) findViewById(R.id.custom_edittext_dialog_cancel_button_text);
		if (!mStrCancelBtnText.isEmpty()) {
			mCancelButtonText.setText(mStrCancelBtnText);
		}
		// These look up the same ids as mOkButton and mCancelButton, so each pair refers to one
		// view.
		mViewOkButtonBg = findViewById(R.id.custom_edittext_dialog_ok_button_bg);
		mViewCancelButtonBg = findViewById(R.id.custom_edittext_dialog_cancel_button_bg);
		mOkButton.setOnClickListener(mClickListener);
		mViewCancelButtonBg.setOnClickListener(mClickListener);

		// Applies only when setButtonBgroung was called before creation; one text colour serves
		// both buttons.
		if (mButtonChange) {
			mOkButton.setBackground(mOkButtonDrawable);
			mViewCancelButtonBg.setBackground(mCancelButtonDrawable);

			mOkButtonText.setTextColor(mButtonTextColor);
			mCancelButtonText.setTextColor(mButtonTextColor);
		}

		// Runs last so its filter array replaces the length-only array set above.
		if (mInputPattern != null) {
			setPattern();
		}
	}

	/**
	 * Closes the keyboard opened by showKeyboard, if it is still open, while this dialog's window
	 * still holds it. A caller's own dismiss listener is left in place.
	 */
	@Override
	public void dismiss() {
		// mEditText is null if the dialog was never created; then only super.dismiss runs.
		if (mEditText != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		super.dismiss();
	}

	private void setShowButton(boolean bOkBtn, boolean bCancelBtn) {
		// Example: (true, false) hides only the cancel background; (false, false) hides the whole
		// button bar.
		if (bOkBtn || bCancelBtn) {
			if (!bOkBtn) {
				mViewOkButtonBg.setVisibility(View.GONE);
			}

			if (!bCancelBtn) {
				mViewCancelButtonBg.setVisibility(View.GONE);
			}
		} else {
			mButtonBg.setVisibility(View.GONE);
		}
	}

	/**
	 * Read only in setLayout and setPattern during onCreate, so set it before the first show; -1
	 * removes the limit.
	 */
	public void setEditTextMaxLength(int editTextMaxLength) {
		mEditTextMaxLength = editTextMaxLength;
	}

	@Override
	public void onClick(View v) {

		if (v == mOkButton) {
			if (mOkClickListener != null) {
				mOkClickListener.onClick(v);
			}

			dismiss();

		} else if (v == mViewCancelButtonBg) {
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(v);

			}
			dismiss();
		}
	}

	public void show() {
		// Showing is skipped while the Activity is finishing, so no dialog is attached to a window
		// that is going away.
		if (mActivity != null) {
			if (!mActivity.isFinishing())
				super.show();
		} else {
			super.show();

		}
	}

	/**
	 * setLayout applies these values only when this runs before the first show.
	 */
	public void setButtonBackgroung(Drawable drawableOK, Drawable drawableCancel, int textColor) {
		mButtonChange = true;
		mOkButtonDrawable = drawableOK;
		mCancelButtonDrawable = drawableCancel;
		mButtonTextColor = textColor;
	}

	public String getEditText() {
		// mEditText exists only after onCreate, so this is for use once the dialog has been shown,
		// for instance inside the OK listener.
		return mEditText.getText().toString();
	}

	public void setEditText(String text) {
		// Before creation the text waits for setLayout; afterwards the view is updated directly,
		// which fires the watcher and refreshes the counter and OK state.
		mEditTextStr = text;
		if (mEditText != null) {
			mEditText.setText(text);
		}

	}

	public void setEditTextEmptyCheck(boolean isUse) {
		// Read by setLayout and the watcher; set it before the first show so setLayout's forced
		// enable sees it.
		mEditTextEmptyCheck = isUse;
	}

	/**
	 * Applied in setLayout through setPattern, so set it before the first show.
	 */
	public void setInputPattern(Pattern pattern) {
		mInputPattern = pattern;
	}

	private void setPattern() {
		InputFilter.LengthFilter filterLenth = null;
		// The length filter is rebuilt here because setFilters replaces the whole array; it is
		// added whenever a limit is set, regardless of showTextMaxLength.
		if(mEditTextMaxLength != -1){
			filterLenth = new InputFilter.LengthFilter(mEditTextMaxLength);
		}

		// Drops any inserted text that does not match mInputPattern
		InputFilter patternFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Pattern p = mInputPattern;

				// matches() tests the whole inserted chunk: with [0-9]* typing "5" returns null
				// and is kept, while pasting "12a" returns "" and drops all three characters.
				// Deletions pass an empty source, and "" still lets them through.
				if (p.matcher(source).matches()) {
					return null;
				}

				return "";
			}
		};
		
		if(filterLenth != null){
			// The pattern filter runs first, then the length filter trims what passed.
			mEditText.setFilters(new InputFilter[] { patternFilter, filterLenth });
		}else{
			mEditText.setFilters(new InputFilter[]{patternFilter});
		}
		
	}

	public void setFocus(){
		// Needs mEditText, so call only after the dialog has been created.
		mEditText.requestFocus();
	}
	public void showTextMaxLength(boolean bShow) {
		// false skips both the counter and the LengthFilter in setLayout.
		mShowTextMaxLength  = bShow;
	}

}

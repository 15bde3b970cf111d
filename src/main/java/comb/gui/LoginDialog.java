/*
 * Shows a modal login popup that collects an email, a password and a save-credentials checkbox,
 * with an optional icon, title, message and up to two buttons. Constructors only store settings;
 * the views are looked up and filled in onCreate, so getId, getPassword, getIsSaveIdPassword and
 * setLoginInfo need the dialog to have been created (shown) first, or their view fields are still
 * null. Both buttons go through onClick, which runs the matching listener and then dismisses.
 */
package comb.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import comb.blackvuec.R;

public class LoginDialog extends Dialog implements View.OnClickListener{
	private View mTitleViewBg;	
	private TextView mTitleView;
	private TextView mContentView;
	private View mNoticeTitle;
	private TextView mLeftButtonText;
	private Button mLeftButton;
	private TextView mRightButtonText;
	private Button mRightButton;
	private View mViewLeftButtonBg;
	private View mViewRightButtonBg;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	private View mIconImageView;
	 
	/**
	 * A value of 0 means no icon, and setLayout then hides the icon view.
	 */
	private int mIconRes = 0;
	/**
	 * Title and content must not be null, because setTitle and setContent call isEmpty on them in
	 * onCreate.
	 */
	private String mTitle = "";
	private String mContent = "";
	private boolean mShowLeftBtn = false;
	private boolean mShowRightBtn = false;
	private String mStrLeftBtnText = "";
	private String mStrRightBtnText = "";
	
	private EditText mEditEmail = null;
	private EditText mEditPassword = null;
	private CheckBox mSaveIdPassword = null;
	 
	public LoginDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Only the left button is shown; the right one stays hidden.
	 */
	public LoginDialog(Context context, int iconRes, String title, String content, View.OnClickListener leftClickListener){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mIconRes = iconRes;
		mTitle = title;
		mContent = content;
		mLeftClickListener = leftClickListener;
		mShowLeftBtn = true;
	}
	
	/**
	 * cancelable only decides whether the right button shows; with no right listener, that button
	 * just dismisses.
	 */
	public LoginDialog(Context context, int iconRes, String title, String content, View.OnClickListener leftClickListener, boolean cancelable){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mIconRes = iconRes;
		mTitle = title;
		mContent = content;
		mLeftClickListener = leftClickListener;
		mShowLeftBtn = true;
		mShowRightBtn = cancelable;
	}

	/**
	 * Each button is shown only when its listener is non-null, so (listener, null) shows the left
	 * button alone.
	 */
	public LoginDialog(Context context, int iconRes, String title, String content, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mIconRes = iconRes;
		mTitle = title;
		mContent = content;
		mLeftClickListener = leftClickListener;		
		mRightClickListener = rightClickListener;
		
		if (mLeftClickListener != null) 
			mShowLeftBtn = true;		
		if (mRightClickListener != null) 
			mShowRightBtn = true;
	}

	/**
	 * Buttons shown here have no listeners, so clicking either one only dismisses the dialog.
	 */
	public LoginDialog(Context context, int iconRes, String title, String content, boolean showLeftBtn, boolean showRightBtn){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mIconRes = iconRes;
		mTitle = title;
		mContent = content;
		mShowLeftBtn = showLeftBtn;		
		mShowRightBtn = showRightBtn;
	}	
	
	/**
	 * Content stays "", so the message is hidden, and only the left button is shown.
	 */
	public LoginDialog(Context context, String title, View.OnClickListener leftClickListener){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
		mLeftClickListener = leftClickListener;
		mShowLeftBtn = true;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_login);
		// Back and outside touches are ignored, so only the two buttons can close the dialog.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		// setLayout has to run first, because the calls after it use the view fields it assigns.
		setLayout();
		setTitle(mTitle);
		setContent(mContent);
		setShowButton(mShowLeftBtn, mShowRightBtn);
	}

	/**
	 * An empty title hides the whole title background; a non-empty title replaces the notice title
	 * view, which is then hidden.
	 */
	private void setTitle(String title) {
		if (title.isEmpty() == true){
			mTitleViewBg.setVisibility(View.GONE);
		} else {
			mTitleView.setText(title);
			mNoticeTitle.setVisibility(View.GONE);
		}
	}	
	/**
	 * Takes effect only if called before the dialog is first shown, because setLayout applies the
	 * text once in onCreate. An empty string keeps the layout's default label.
	 */
	public void setButtonText(String strLeftBtnText, String strRightBtnText) {
		mStrLeftBtnText = strLeftBtnText;
		mStrRightBtnText = strRightBtnText;
	}
	
	private void setContent(String content) {
		if (content.isEmpty() == true) {
			mContentView.setVisibility(View.GONE);
		} else {
			mContentView.setText(content);
		}
	}
	
	private void setLayout() {
		mIconImageView = findViewById(R.id.custom_dialog_login_icon);
		if (mIconRes != 0) {
			mIconImageView.setBackgroundResource(mIconRes);
		} else {
			mIconImageView.setVisibility(View.GONE);
		}
		
		mTitleViewBg = findViewById(R.id.custom_dialog_login_title_bg);
		mTitleView = (TextView)findViewById(R.id.custom_dialog_login_title);

		mContentView = (TextView)findViewById(R.id.custom_dialog_login_message);
		mLeftButton = (Button)findViewById(R.id.custom_dialog_login_ok_button);
		
		mLeftButtonText = (TextView)findViewById(R.id.custom_dialog_login_ok_button_text);
		if (false == mStrLeftBtnText.isEmpty() ) {
			mLeftButtonText.setText(mStrLeftBtnText);
		}		
		
		mRightButton = (Button)findViewById(R.id.custom_dialog_login_cancel_button);
		mRightButtonText = (TextView)findViewById(R.id.custom_dialog_login_cancel_button_text);

		if (false == mStrRightBtnText.isEmpty() ) {
			mRightButtonText.setText(mStrRightBtnText);
		}
		
		mViewLeftButtonBg = findViewById(R.id.custom_dialog_login_ok_button_bg);
		mViewRightButtonBg = findViewById(R.id.custom_dialog_login_cancel_button_bg);
		
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		
		mEditEmail = (EditText) findViewById(R.id.edit_dialog_login_email);
		mEditPassword = (EditText) findViewById(R.id.edit_dialog_login_pw);
		mSaveIdPassword = (CheckBox) findViewById(R.id.save_id_password_in_dialog);
	    // The checkbox also routes to onClick, but it matches neither button, so a click only
	    // toggles it and never dismisses.
	    mSaveIdPassword.setOnClickListener(this);
	     
	}

	private void setClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
		if (leftListener == null || rightListener == null) {
			if (leftListener != null && rightListener == null) {
				mViewRightButtonBg.setVisibility(View.GONE);
			} else {
				mViewLeftButtonBg.setVisibility(View.GONE);
				mViewRightButtonBg.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * This only hides buttons and never makes one visible again, so the layout's default
	 * visibility applies when a flag is true.
	 */
	private void setShowButton(boolean showLeftBtn, boolean showRightBtn) {
		if (showLeftBtn == false)
			mViewLeftButtonBg.setVisibility(View.GONE);
		if (showRightBtn == false)
			mViewRightButtonBg.setVisibility(View.GONE);		
	}
	
	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it can still read getId and getPassword from the
		// open dialog.
		if (v == mLeftButton) {
			if (mLeftClickListener != null)
				mLeftClickListener.onClick(v);
			dismiss();
		} else if (v == mRightButton) {
			if (mRightClickListener != null)
				mRightClickListener.onClick(v);
			dismiss();
		}
	}
	
	public String getId() {
		return mEditEmail.getText().toString();
	}
	
	public String getPassword() {
		return mEditPassword.getText().toString();
	}
	
	public boolean getIsSaveIdPassword() {
		return mSaveIdPassword.isChecked();
	}
	
	/**
	 * Pre-fills the fields and checkbox; call it after the dialog has been shown, or the views are
	 * not yet assigned.
	 */
	public void setLoginInfo(String id, String pw, boolean isAutoSave) {
		mEditEmail.setText(id);
		mEditPassword.setText(pw);
		mSaveIdPassword.setChecked(isAutoSave);
	}
}

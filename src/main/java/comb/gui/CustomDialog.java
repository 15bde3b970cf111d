/*
 * A full-screen translucent dialog with an optional icon, title, message or web view, note,
 * question line, do-not-show-again checkbox, close button and OK/cancel buttons. Constructors and
 * setters only record options in fields. onCreate then inflates the layout and applies them
 * through setLayout, setTitle, setContent, applyMessageOptions and setShowButton, in that order,
 * so most setters take effect only if called before show(). Tapping an OK or cancel button area
 * runs the caller's listener first and then dismisses. A nonzero auto-hide time dismisses the
 * dialog after that many milliseconds.
 */
package comb.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * 0 means no icon; setLayout treats only positive values as a drawable resource.
     */
    private int mIconRes = 0;
    private String mTitle = "";
    private String mContent = "";
    private String mNoteText = "";

    private CheckBox mNotDisplay = null;

    private boolean mShowOkBtn = false;
    private boolean mShowCancelBtn = false;
    private String mStrOkBtnText = "";
    private String mStrCancelBtnText = "";

    private Activity mActivity = null;

    private boolean mShowWebView = false;
    private String  mWebViewUrl = "";
    private String mQuestionMessage = "";

    private boolean mButtonChange = false;
    /**
     * -1 marks "not set" for this and the other colour and resource fields below. A colour whose
     * int value is -1 (opaque white, 0xFFFFFFFF) is therefore treated as unset.
     */
    private int mButtonTextColor = -1;
    private int mOkButtonResource = -1;
    private int mCancelButtonResource = -1;
    private int mTitleTextColor = -1;

    /**
     * Delay in milliseconds before onCreate's posted dismiss runs; 0 keeps the dialog open until
     * it is dismissed.
     */
    private int mAutoHideTime = 0;
    private Handler mHandler;

    private boolean mShowDonotShowAgain = false;
    private boolean mShowSmallIcon = false;
    private boolean mShowCloseBtn = false;
    private View.OnClickListener mCloseClickListener = null;

    private String mSubMessage = "";
    private boolean mMessageBold = false;
    private int mMessageTextColor = -1;
    private boolean mCenterTitle = false;
    private boolean mShowContent = true;
    private int mOkBtnWeight = 0;
    private int mCancelBtnWeight = 0;

    /**
     * mActivity stays null here, so show() never checks for a finishing activity. Both button
     * flags stay false, so the button row is hidden unless a setter turns a button on.
     */
    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Title and message with the OK button; setOkButtonListener gives it an action.
     */
    public CustomDialog(Context context, int icon, String title, String content) {
        this(context, icon, title, content, true, false);
    }

    /**
     * The OK button is shown even when okListenr is null; tapping it then only dismisses. The cast
     * throws ClassCastException if context is not an Activity, as in every constructor below that
     * sets mActivity.
     */
    public CustomDialog(Context context, int icon, String title, String content,
                        View.OnClickListener okListenr) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mIconRes = icon;
        mTitle = title;
        mContent = content;
        mOkClickListener = okListenr;
        mShowOkBtn = true;

        mActivity = (Activity)context;
    }

    /**
     * Each button is shown only when its listener is non-null; with both null, setShowButton hides
     * the whole button row.
     */
    public CustomDialog(Context context, int icon, String title, String content,
                        View.OnClickListener okListenr, View.OnClickListener cancelListenr) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mIconRes = icon;
        mTitle = title;
        mContent = content;
        mOkClickListener = okListenr;
        mCancelClickListener = cancelListenr;
        if (mOkClickListener!=null)
        	mShowOkBtn = true;

        if (mCancelClickListener!=null)
        	mShowCancelBtn = true;

        mActivity = (Activity)context;
    }

    public CustomDialog(Context context, int icon, String title, String content,
                        View.OnClickListener okListenr, boolean showCancelbtn) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mIconRes = icon;
        mTitle = title;
        mContent = content;
        mOkClickListener = okListenr;

        mShowOkBtn = true;
        mShowCancelBtn = showCancelbtn;

        mActivity = (Activity)context;
    }

    /**
     * Buttons shown here have no listener, so tapping them only dismisses unless
     * setOkButtonListener is called before show().
     */
    public CustomDialog(Context context, int icon, String title, String content,
                        boolean showOkbtn, boolean showCancelbtn) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mIconRes = icon;
        mTitle = title;
        mContent = content;

        mShowOkBtn = showOkbtn;
        mShowCancelBtn = showCancelbtn;

        mActivity = (Activity)context;
    }


    public CustomDialog(Context context, int icon, CharSequence title, CharSequence content,
                        View.OnClickListener okListenr, View.OnClickListener cancelListenr) {
        // toString() is called on both arguments, so a null title or content throws
        // NullPointerException.
        this(context, icon, title.toString(), content.toString(), okListenr, cancelListenr);
    }

    public CustomDialog(Context context, int icon, CharSequence title, CharSequence content,
                        boolean showOkbtn, boolean showCancelbtn) {
        this(context, icon, title.toString(), content.toString(), showOkbtn, showCancelbtn);
    }


    /**
     * Only the OK button is shown.
     */
    public CustomDialog(Context context, String title, View.OnClickListener okListenr) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mOkClickListener = okListenr;
        mShowOkBtn = true;
        mActivity = (Activity)context;
    }

    /**
     * No button flag is set, so no buttons appear; the dialog shows only the message and closes
     * itself after delaytime milliseconds.
     */
    public CustomDialog(Context context, String content, int delaytime ) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContent = content;
        mActivity = (Activity)context;
        mAutoHideTime = delaytime;
    }

    /**
     * When showWebview is true, setLayout swaps the message view for the web view and loads url
     * into it.
     */
    public CustomDialog(Context context, int icon, String title, boolean showWebview, String url,
                        View.OnClickListener okListenr, View.OnClickListener cancelListenr) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mIconRes = icon;
        mTitle = title;
        mContent = "";

        mShowWebView = showWebview;
        mWebViewUrl = url;

        mOkClickListener = okListenr;
        mCancelClickListener = cancelListenr;
        if (mOkClickListener!=null)
            mShowOkBtn = true;

        if (mCancelClickListener!=null)
            mShowCancelBtn = true;

        mActivity = (Activity)context;
    }


    private View  mTitleViewBg;
    private View  mIconImageView;
    private View  mSmallIconImageView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mNoteTextView;
    private TextView mQuestionTextView;

    private View mWebViewBg;
    private WebView mWebView;
    private View mButtonBg;
    private Button mOkButton;
    private TextView mOkButtonText;
    private Button mCancelButton;
    private TextView mCancelButtonText;

    private View mViewOkButtonBg;
    private View mViewCancelButtonBg;

    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created on the thread running onCreate, so the auto-hide dismiss is
        // posted back to that thread.
        mHandler = new Handler();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = 2;
        // A fresh LayoutParams replaces the window's attributes. dimAmount runs from 0 (no
        // dimming) to 1 (opaque), and 0.6 darkens the screen behind the dialog.
        params.dimAmount = (float) 0.6;
        getWindow().setAttributes(params);

        // Must come before setContentView; Android throws AndroidRuntimeException when a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        setCanceledOnTouchOutside(false);

        // Must run first, because it fills the view fields that setTitle, setContent,
        // applyMessageOptions and setShowButton use.
        setLayout();
        setTitle(mTitle);
        setContent(mContent);
        // Runs after setContent so that a bold message or sub-message replaces the plain text and
        // can make a view hidden by an empty message visible again.
        applyMessageOptions();

        setShowButton(mShowOkBtn, mShowCancelBtn);

        if( mAutoHideTime != 0 ) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    dismiss();
                }
            }, mAutoHideTime);
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both button areas are wired to this listener in setLayout and are told apart by view
            // id. The caller's listener runs before dismiss, so it can still read dialog state
            // such as getNotShowAgaing().
            switch (v.getId()) {
                case R.id.custom_dialog_cancel_button_bg:
                    if (mCancelClickListener!=null)
                        mCancelClickListener.onClick(v);
                    dismiss();
                    break;
                case R.id.custom_dialog_ok_button_bg:
                    if (mOkClickListener!=null)
                        mOkClickListener.onClick(v);
                    dismiss();
            }
        }
    };

    /**
     * Private, so a call to setTitle from outside this class resolves to
     * Dialog.setTitle(CharSequence), which does not touch this layout. An empty title hides the
     * whole title bar.
     */
    private void setTitle(String title) {

        if (title.isEmpty()) {
            mTitleViewBg.setVisibility(View.GONE);
        } else {
            mTitleView.setText(title);
        }
    }

    /**
     * Uses views found in setLayout, so it works only after the dialog has been shown.
     */
    public void showWebView(boolean show) {
        if (show ) {
            mWebViewBg.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mWebViewBg.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    public void setWebViewUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Only stored; setLayout applies the texts, so call this before show(). An empty string keeps
     * the layout's own button text.
     */
    public void setButtonText(String ok, String cancel) {
        mStrOkBtnText = ok;
        mStrCancelBtnText = cancel;
    }

    public void setButtonText(CharSequence ok, CharSequence cancel) {
        setButtonText(ok.toString(), cancel.toString());
    }

    public void setQuestionMessage(String questionMessage){
        mQuestionMessage = questionMessage;
    }

    /**
     * Both branches use mContentView, which setLayout fills, so a call before show() throws
     * NullPointerException; before that, pass the message through a constructor. An empty message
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
        mTitleViewBg = findViewById(R.id.custom_dialog_title_bg);
        mTitleView = (TextView)findViewById(R.id.custom_dialog_title);

        // The close button is wired only if setShowCloseBtn(true) was called before show(); it
        // runs the optional close listener and then dismisses.
        if( mShowCloseBtn ) {
            View closeBtn = findViewById(R.id.view_custom_dialog_close);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCloseClickListener != null)
                        mCloseClickListener.onClick(view);
                    dismiss();
                }
            });
        }

        mIconImageView = findViewById(R.id.custom_dialog_icon);
        mSmallIconImageView = findViewById(R.id.custom_dialog_icon_small);

        // A positive resource goes to the large or the small icon view and the other is hidden.
        // Without one, the icon container is hidden and the title is aligned to the start.
        if(mIconRes > 0) {
            if( !mShowSmallIcon ) {
                mIconImageView.setBackgroundResource(mIconRes);
                mIconImageView.setVisibility(View.VISIBLE);
                mSmallIconImageView.setVisibility( View.GONE );
            } else {
                mIconImageView.setVisibility(View.GONE);
                mSmallIconImageView.setBackgroundResource(mIconRes);
                mSmallIconImageView.setVisibility( View.VISIBLE );
            }
        } else {
            findViewById(R.id.view_custom_dialog_icon_bg).setVisibility(View.GONE);
            mTitleView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        }

        if( mTitleTextColor != -1 )
            mTitleView.setTextColor(mTitleTextColor);

        mContentView = (TextView)findViewById(R.id.custom_dialog_message);

        mWebViewBg = findViewById(R.id.custom_dialog_webview_bg);

        mWebView = (WebView)findViewById(R.id.custom_dialog_webview);

        mButtonBg = findViewById(R.id.custom_dialog_button_bg);
        mOkButton = (Button)findViewById(R.id.custom_dialog_ok_button);
        mOkButtonText = (TextView)findViewById(R.id.custom_dialog_ok_button_text);
        if (!mStrOkBtnText.isEmpty()) {
            mOkButtonText.setText(mStrOkBtnText);
        }
        mCancelButton = (Button)findViewById(R.id.custom_dialog_cancel_button);
        mCancelButtonText = (TextView)findViewById(R.id.custom_dialog_cancel_button_text);
        if (!mStrCancelBtnText.isEmpty()) {
            mCancelButtonText.setText(mStrCancelBtnText);
        }
        mViewOkButtonBg = findViewById(R.id.custom_dialog_ok_button_bg);
        mViewCancelButtonBg = findViewById(R.id.custom_dialog_cancel_button_bg);
        // Both areas share mClickListener, which tells them apart by view id.
        mViewOkButtonBg.setOnClickListener(mClickListener);
        mViewCancelButtonBg.setOnClickListener(mClickListener);

        if (mShowWebView) {
            showWebView(mShowWebView);
            setWebViewUrl(mWebViewUrl);
        }

        mNoteTextView = (TextView)findViewById(R.id.custom_dialog_note_message);
        if (!mNoteText.isEmpty()) {
            mNoteTextView.setText(mNoteText);
            mNoteTextView.setVisibility(View.VISIBLE);
        }

        mQuestionTextView = (TextView)findViewById(R.id.custom_dialog_question_message);
        if (!mQuestionMessage.isEmpty()) {
            mQuestionTextView.setText(mQuestionMessage);
            mQuestionTextView.setVisibility(View.VISIBLE);
        } else {
            mQuestionTextView.setVisibility(View.GONE);
        }

        if (mButtonChange) {
            // Both backgrounds are set together, so setButtonBackgroung needs valid resources for
            // OK and cancel.
            mViewOkButtonBg.setBackgroundResource(mOkButtonResource);
            mViewCancelButtonBg.setBackgroundResource(mCancelButtonResource);

            // A delete-style OK background also gets a different OK text colour.
            if(mOkButtonResource == R.drawable.btn_delete) mOkButtonText.setTextColor(getContext().getResources().getColor(R.color.view_fill_normal));
        }

        // The checked state is not acted on here; callers read it through getNotShowAgaing(),
        // usually from a button listener.
        mNotDisplay = (CheckBox)findViewById(R.id.check_custom_dialog_do_not_show_again);
        mNotDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if( mShowDonotShowAgain ) {
            findViewById(R.id.view_custom_dialog_do_not_show_again_bg).setVisibility(View.VISIBLE);
        }
    }

    /**
     * With both listeners non-null nothing changes. With only OK set, cancel is hidden. In every
     * other case, including cancel alone, both button areas are hidden.
     */
    private void setClickListener(View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
        if(okClickListener == null || cancelClickListener == null) {
            if(okClickListener != null && cancelClickListener == null) {
                mViewCancelButtonBg.setVisibility(View.GONE);
            } else {
                mViewOkButtonBg.setVisibility(View.GONE);
                mViewCancelButtonBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With both flags false the whole button row is hidden. Otherwise only the area of each
     * unwanted button is hidden.
     */
    private void setShowButton(boolean showOk, boolean showCancel) {
        if( !showOk && !showCancel ) {
            mButtonBg.setVisibility(View.GONE);
            return;
        }
        if(!showOk) {
            mViewOkButtonBg.setVisibility(View.GONE);
        }

        if(!showCancel) {
            mViewCancelButtonBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Same dispatch as mClickListener, but it matches the view object rather than its id.
        if( v == mViewOkButtonBg ) {
            if( mOkClickListener != null ) mOkClickListener.onClick( v );
            dismiss();
        }
        else if( v == mViewCancelButtonBg ) {
            if( mCancelClickListener != null ) mCancelClickListener.onClick( v );
            dismiss();
        }
    }

    @Override
    public void show() {

        // When the owning activity is finishing the call does nothing, so the dialog is never
        // created or shown for it.
        if (mActivity != null) {
            if ( !mActivity.isFinishing() ) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    public void setNoteText( final String text ){
        mNoteText = text;
    }

    public void setButtonBackgroung( int ok, int cancel) {
        mButtonChange = true;
        mOkButtonResource = ok;
        mCancelButtonResource = cancel;
    }

    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
    }

    public void showDonotShowAgain( boolean val ){
        mShowDonotShowAgain = val;
    }

    public boolean getNotShowAgaing() {
        // mNotDisplay is set in setLayout, so calling this before the dialog has been shown throws
        // NullPointerException.
        return mNotDisplay.isChecked();
    }

    public void setShowSmallIcon( boolean val ) {
        mShowSmallIcon = val;
    }

    public void setShowCloseBtn(boolean val) {
        mShowCloseBtn = val;
    }

    public void setCloseBtnListener(View.OnClickListener listener) {
        mCloseClickListener = listener;
    }

    /**
     * Shows the OK button, which runs listener before the dialog closes.
     */
    public void setOkButtonListener(View.OnClickListener listener) {
        mOkClickListener = listener;
        mShowOkBtn = true;
    }

    /**
     * A second, smaller message in the sub-text colour under the main one.
     */
    public void setSubMessage(String subMessage) {
        mSubMessage = subMessage;
    }

    public void setMessageBold(boolean bold) {
        mMessageBold = bold;
    }

    public void setMessageTextColor(int color) {
        mMessageTextColor = color;
    }

    public void setCenterTitle(boolean center) {
        mCenterTitle = center;
    }

    /**
     * false hides the message, leaving the title and the buttons.
     */
    public void showContent(boolean show) {
        mShowContent = show;
    }

    /**
     * Shares the button row between OK and cancel in the ratio ok:cancel, e.g. 2:1 for a long OK
     * text.
     */
    public void setBtnLayoutWeight(int ok, int cancel) {
        mOkBtnWeight = ok;
        mCancelBtnWeight = cancel;
    }

    /**
     * Applies the message and title options set before show(). The sub-message follows the
     * message in the same view, smaller and in the sub-text colour; bold applies to the message
     * only.
     */
    private void applyMessageOptions() {
        // Rebuilds the message only when there is something to style. Example: a message "Delete?"
        // (7 characters) and a sub-message "Cannot undo" give "Delete?\n\nCannot undo". Bold
        // covers 0 to 7, and the colour and 0.9 size spans cover 9 to 20.
        if (mMessageBold || !mSubMessage.isEmpty()) {
            SpannableStringBuilder text = new SpannableStringBuilder(mContent);
            if (mMessageBold)
                text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
            if (!mSubMessage.isEmpty()) {
                // An empty message gets no blank lines, so the sub-message stands alone.
                if (text.length() > 0)
                    text.append("\n\n");
                int start = text.length();
                text.append(mSubMessage);
                text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_sub)), start, text.length(), 0);
                text.setSpan(new RelativeSizeSpan(0.9f), start, text.length(), 0);
            }
            mContentView.setText(text);
            // Re-shown even if setContent hid the view because the message was empty.
            mContentView.setVisibility(View.VISIBLE);
        }
        if (mMessageTextColor != -1)
            mContentView.setTextColor(mMessageTextColor);
        // Checked last, so showContent(false) wins over a bold message or a sub-message.
        if (!mShowContent)
            mContentView.setVisibility(View.GONE);
        if (mCenterTitle)
            mTitleView.setGravity(Gravity.CENTER);
        // Both weights are written once either is positive, so setBtnLayoutWeight(2, 0) gives
        // cancel a weight of 0. With 2:1 the OK area gets two thirds of the row's spare width.
        if (mOkBtnWeight > 0 || mCancelBtnWeight > 0) {
            ((LinearLayout.LayoutParams) mViewOkButtonBg.getLayoutParams()).weight = mOkBtnWeight;
            ((LinearLayout.LayoutParams) mViewCancelButtonBg.getLayoutParams()).weight = mCancelBtnWeight;
            // requestLayout travels up the view hierarchy, so the changed weights take effect in
            // the next layout pass.
            mViewOkButtonBg.requestLayout();
        }
    }
}

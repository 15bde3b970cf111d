/*
 * Shows a modal, non-cancelable dialog on a translucent, dimmed window with an optional icon,
 * title, message and up to two buttons. The constructor only stores the values; onCreate inflates
 * the layout, then setLayout looks up every view before setTitle, setContent and setShowButton use
 * them, so that order must hold. A click on either button runs its listener, if one is set, and
 * then closes the dialog.
 */
package comb.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import comb.blackvuec.R;

public class StoreItemInfoDialog extends Dialog implements View.OnClickListener {
    private int mIconRes = 0;
    private String mTitle = "";
    private String mContent = "";
    private boolean mShowLeftBtn = false;
    private boolean mShowRightBtn = false;
    private String mStrLeftBtnText = "";
    private String mStrRightBtnText = "";

    private Button mLeftButton;
    private Button mRightButton;
    private TextView mContentView;
    private TextView mTitleView;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    private View mNoticeTitle;
    private View mIconImageView;
    private TextView mLeftButtonText;
    private TextView mRightButtonText;

    private View mViewLeftButtonBg;
    private View mViewRightButtonBg;

    private View mTitleViewBg;

    /**
     * The title and content must be non-null, because onCreate calls isEmpty on them; an iconRes
     * of 0 hides the icon.
     */
    public StoreItemInfoDialog(Context context, int iconRes, String title, String content,
                               boolean showLeftBtn, boolean showRightBtn) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mIconRes = iconRes;
        mTitle = title;
        mContent = content;
        mShowLeftBtn = showLeftBtn;
        mShowRightBtn = showRightBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Assigning flags replaces all the window's flags with dimming alone, and the 0.8 dim
        // amount darkens the screen behind to 80 percent.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // Android requires requestWindowFeature before setContentView, so these two lines cannot
        // be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_store_item_info);

        // With both calls, neither the back key nor a touch outside closes the dialog, so the
        // buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setLayout();
        setTitle(mTitle);
        setContent(mContent);
        setShowButton(mShowLeftBtn, mShowRightBtn);
    }

    private void setTitle(String _title) {

        // An empty title hides the whole title background; a non-empty title is shown and the
        // notice view is hidden instead, so only one of the two appears.
        if (_title.isEmpty()) {
            mTitleViewBg.setVisibility(View.GONE);
        } else {
            mTitleView.setText(_title);
            mNoticeTitle.setVisibility(View.GONE);
        }
    }

    private void setContent(String _content) {

        // An empty message removes its view with GONE, so it takes no space in the layout.
        if (_content.isEmpty()) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setText(_content);
        }
    }

    private void setLayout() {

        mNoticeTitle = findViewById(R.id.store_item_info_dialog_notice);
        mIconImageView = findViewById(R.id.store_item_info_dialog_icon);
        if (mIconRes != 0) {

            mIconImageView.setBackgroundResource(mIconRes);
        } else {

            mIconImageView.setVisibility(View.GONE);
        }
        mTitleViewBg = findViewById(R.id.store_item_info_dialog_title_bg);
        mTitleView = (TextView) findViewById(R.id.store_item_info_dialog_title);
        mContentView = (TextView) findViewById(R.id.store_item_info_dialog_message);

        mLeftButton = (Button) findViewById(R.id.store_item_info_dialog_ok_button);
        mLeftButtonText = (TextView) findViewById(R.id.store_item_info_dialog_ok_button_text);
        // The layout's default label stays unless a non-empty text has been stored.
        if (!mStrLeftBtnText.isEmpty()) {
            mLeftButtonText.setText(mStrLeftBtnText);
        }
        mRightButton = (Button) findViewById(R.id.store_item_info_dialog_cancel_button);
        mRightButtonText = (TextView) findViewById(R.id.store_item_info_dialog_cancel_button_text);
        if (!mStrRightBtnText.isEmpty()) {
            mRightButtonText.setText(mStrRightBtnText);
        }

        mViewLeftButtonBg = findViewById(R.id.store_item_info_dialog_ok_button_bg);
        mViewRightButtonBg = findViewById(R.id.store_item_info_dialog_cancel_button_bg);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    /**
     * Only hiding is done here, on each button's background view. A true flag leaves the view as
     * the layout defines it.
     */
    private void setShowButton(boolean showLeftBtn, boolean showRightBtn) {

        if (!showLeftBtn) {
            mViewLeftButtonBg.setVisibility(View.GONE);
        }

        if (!showRightBtn) {
            mViewRightButtonBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing. The dialog closes
        // whether or not a listener is set, and clicks from any other view are ignored.
        if (v == mLeftButton) {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick(v);
            }
            dismiss();
        } else if (v == mRightButton) {
            if (mRightClickListener != null) {
                mRightClickListener.onClick(v);
            }
            dismiss();
        }
    }
}

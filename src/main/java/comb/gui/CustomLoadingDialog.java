/*
 * Full-screen translucent loading dialog whose layout is inflated in the constructor, so
 * setBackground and setMessage can be called right after construction, before show. A listener
 * passed to the constructor makes the message clickable and changes its colour.
 */
package comb.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import comb.blackvuec.R;

public class CustomLoadingDialog extends Dialog {
	Context mContext = null;
	View.OnClickListener mMsgClickListener = null;
	public CustomLoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;

		init();
		
	}
	
	public CustomLoadingDialog(Context context, View.OnClickListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mMsgClickListener = listener;
		
		init();
		
	}
	
	private void init() {
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
	    // A fresh LayoutParams replaces the window's attributes with only the dim flag, at 45%.
	    wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    wmlp.dimAmount = 0.45f;
	    getWindow().setAttributes(wmlp);
	    // Must precede setContentView, since requesting a window feature after content is added
	    // throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.popup_loading);
	}

	public void setBackground(int color){
		View view = findViewById(R.id.popup_loading);
		view.setBackgroundColor(color);
	}
	
	public void setMessage(String msg){
		TextView tv = (TextView) findViewById(R.id.text_custom_loading_dialog_message);
		tv.setText(msg);
		// With a listener the message is clickable and drawn in blue1; otherwise it is white.
		if (mMsgClickListener != null) {
			tv.setOnClickListener(mMsgClickListener);
			tv.setTextColor(mContext.getResources().getColor(R.color.blue1));
		} else {
			tv.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}
	}	
}

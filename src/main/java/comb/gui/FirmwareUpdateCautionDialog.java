/*
 * Shows a dimmed caution popup with no title bar and three buttons, all wired once in init() from
 * the constructor. Exit and update-anyway dismiss the dialog first and then forward to the
 * caller's listener, if one is set. Both listener fields are read only when a button is clicked,
 * so a listener given through a setter after construction still takes effect.
 */
package comb.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import comb.blackvuec.R;

public class FirmwareUpdateCautionDialog extends Dialog {

	View.OnClickListener mUpdateAnywayListener = null;
	View.OnClickListener mExitClickListener = null;
	
	/**
	 * requestWindowFeature must run before setContentView, because Android refuses window features
	 * once content exists. The dim amount of 0.45 darkens the screen behind the popup by a little
	 * under half.
	 */
	private void init() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.45f;
        getWindow().setAttributes(lpWindow);
 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_firmware_update_caution);
		
    	View.OnClickListener mExitListener = new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			FirmwareUpdateCautionDialog.this.dismiss();
    			if(mExitClickListener != null)
    				mExitClickListener.onClick(v);
    		}
    	};	
    	
    	View.OnClickListener mCloseListener = new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			FirmwareUpdateCautionDialog.this.dismiss();
    		}
    	};	   	    	
        
    	View.OnClickListener mUpdateAnywayListenerWrapper = new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			FirmwareUpdateCautionDialog.this.dismiss();
    			// The view passed on is looked up by id instead of using v, but it is the same
    			// view, since this wrapper is attached only to the update-anyway button.
    			if(mUpdateAnywayListener != null)
    				mUpdateAnywayListener.onClick(findViewById(R.id.btn_firmware_update_caution_update_anyway) );
    		}
    	};    	     	
    	
    	// Exit dismisses and then forwards to the caller's exit listener, if any; close only dismisses.
    	findViewById(R.id.btn_firmware_update_caution_exit).setOnClickListener(mExitListener);
    	findViewById(R.id.btn_firmware_update_caution_update_anyway).setOnClickListener(mUpdateAnywayListenerWrapper);
    	findViewById(R.id.btn_firmware_update_caution_popup_close).setOnClickListener(mCloseListener);     	

	}
	
	public void setClickListener(View.OnClickListener listener) {
		mUpdateAnywayListener = listener;
	}

	/**
	 * Same effect as setClickListener: it replaces any update-anyway listener given to the
	 * constructor.
	 */
	public void setUpdateAnywayClickListener(View.OnClickListener listener) {
		setClickListener(listener);
	}

	public FirmwareUpdateCautionDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		init();
	}

	public FirmwareUpdateCautionDialog(Context context, View.OnClickListener exitListener, View.OnClickListener updateAnywayListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mUpdateAnywayListener = updateAnywayListener;
		mExitClickListener = exitListener;
		init();
	}
}

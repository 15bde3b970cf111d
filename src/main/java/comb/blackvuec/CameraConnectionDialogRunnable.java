/*
 * Shows a CustomDialog with msg and clickListener on activity when run; all three fields must be
 * set first.
 */
package comb.blackvuec;

import android.view.View;

import comb.gui.CustomDialog;

class CameraConnectionDialogRunnable implements Runnable {

	CameraConnectionActivity activity;
	String msg;
	View.OnClickListener clickListener;

	@Override
	public void run() {
		CustomDialog dialog = new CustomDialog(activity, 0, "", msg, clickListener, false);
		dialog.show();
	}


}

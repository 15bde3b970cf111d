/*
 * Runnable that shows a CustomDialog with the stored title, message and click listener over the
 * activity; all fields must be set before it runs.
 */
package comb.blackvuec;

import android.view.View;

import comb.gui.CustomDialog;

class ShowDialogTask implements Runnable {
	CloudFileExoPlayActivity    activity;
	String						title;
	String						message;
	View.OnClickListener		clickListener;
	public void run() {
		new CustomDialog(activity, 0, title, message, clickListener, false)
		.show();
	}
}

/*
 * Holds a message, click listener and activity in fields, and when run shows a CustomDialog on
 * that activity with an empty title and that message.
 */
package comb.blackvuec;

import android.view.View;

import comb.gui.CustomDialog;

class CustomDialogRunnable implements Runnable {
    String message;
    View.OnClickListener clickListener;
    GPSTrackingActivity activity;

    @Override
    public void run() {
        new CustomDialog(activity, 0, "", message, clickListener, false).show();
    }
}

/*
 * Runnable that shows a dialog on mainActivity with an empty title and the server-check message;
 * mainActivity must be set first.
 */
package comb.blackvuec;

import comb.gui.CustomDialog;

class ServerCheckRunnable implements Runnable{
    MainActivity mainActivity;
    @Override
    public void run() {
        String title = "";
        String message = mainActivity.getString(R.string.server_check);

        new CustomDialog(mainActivity, 0, title, message, true, false).show();
    }
}

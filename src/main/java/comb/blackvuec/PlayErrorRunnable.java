/*
 * Shows a non-cancelable info dialog with the play-error message on the task's player activity;
 * its button runs the listener that finishes the activity.
 */
package comb.blackvuec;

import comb.gui.CustomDialog;

class PlayErrorRunnable implements Runnable {
	/**
	 * Must be assigned before run, since run reaches the activity only through it.
	 */
	ShiftingCompleteTask shiftingTask;

	@Override
	public void run()
	{
		String msg = shiftingTask.playerActivity.getString(R.string.player_playerror_message);
		PlayErrorClickListener listener = new PlayErrorClickListener(this);
		CustomDialog dialog = new CustomDialog(shiftingTask.playerActivity,
				R.drawable.dinfo, "", msg, listener);							
		dialog.setCancelable(false);
		dialog.show();
	}
}

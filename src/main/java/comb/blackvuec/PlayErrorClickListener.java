/*
 * On click, ends the player activity, reached through the runnable's shifting task, with result
 * code 3011 and an empty intent.
 */
package comb.blackvuec;

import android.content.Intent;
import android.view.View;

class PlayErrorClickListener implements View.OnClickListener{

	final PlayErrorRunnable errorRunnable;

	PlayErrorClickListener(PlayErrorRunnable errorRunnable)
	{
		this.errorRunnable = errorRunnable;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		errorRunnable.shiftingTask.playerActivity.setResult(3011, intent);
		errorRunnable.shiftingTask.playerActivity.finish();									
	}
}

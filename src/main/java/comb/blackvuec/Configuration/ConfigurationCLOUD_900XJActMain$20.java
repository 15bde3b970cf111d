/*
 * Dialog click listener that closes the activity passed to its constructor.
 */
package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationCLOUD_900XJActMain$20 implements DialogInterface.OnClickListener {
    ConfigurationCLOUD_900XJActMain activity;

    ConfigurationCLOUD_900XJActMain$20(ConfigurationCLOUD_900XJActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for any button, because the button index argument is unused.
        this.activity.finish();
    }
}

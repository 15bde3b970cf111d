/*
 * Dialog click listener that closes the activity passed to its constructor.
 */
package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationCLOUD_900XJActMain$16 implements DialogInterface.OnClickListener {
    ConfigurationCLOUD_900XJActMain activity;

    ConfigurationCLOUD_900XJActMain$16(ConfigurationCLOUD_900XJActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Runs for any button, because the button id argument is unused.
        this.activity.finish();
    }
}

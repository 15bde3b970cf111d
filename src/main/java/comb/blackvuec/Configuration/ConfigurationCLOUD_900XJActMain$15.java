/*
 * Cancel listener that dismisses the cancelled dialog; it keeps no state of its own.
 */
package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationCLOUD_900XJActMain$15 implements DialogInterface.OnCancelListener {
    ConfigurationCLOUD_900XJActMain$15() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

/*
 * Cancel listener that dismisses the dialog it is attached to once cancelled.
 */
package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationCLOUD_900XJActMain$1 implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$7 implements DialogInterface.OnCancelListener {

    /**
     * Cancelling just dismisses the dialog and leaves the screen as is.
     */
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();

    }
}

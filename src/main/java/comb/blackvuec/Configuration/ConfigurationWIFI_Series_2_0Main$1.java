package comb.blackvuec.Configuration;

import android.content.DialogInterface;

/**
 * Cancelling only dismisses the dialog; the screen stays open.
 */
class ConfigurationWIFI_Series_2_0Main$1 implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();

    }
}

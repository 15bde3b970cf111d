package comb.blackvuec.Configuration;

import android.content.DialogInterface;

/**
 * Back key or outside touch simply dismisses, nothing else happens.
 */
class ConfigurationWIFI_Series_2_0Main$3 implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();

    }
}

package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$9 implements DialogInterface.OnCancelListener {

    /**
     * A cancelled dialog is dismissed; no other state is touched.
     */
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();

    }
}

package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$5 implements DialogInterface.OnCancelListener {

    /**
     * On cancel, only this dialog goes away; the activity keeps running.
     */
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();

    }
}

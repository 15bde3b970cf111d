package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$2 implements DialogInterface.OnClickListener {

    /**
     * Every button closes the owning screen, whichever one was pressed.
     */
    public void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
         
         activity.finish ();
         
    }

    
    ConfigurationWIFI_Series_2_0Main activity;
     
 }

package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$8 implements DialogInterface.OnClickListener {

    /**
     * Any button press ends the activity; paramInt is never read.
     */
    public void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
        
         activity.finish ();
         
    }

    
    ConfigurationWIFI_Series_2_0Main activity;
     
 }

package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$4 implements DialogInterface.OnClickListener {

    /**
     * Pressing any dialog button finishes the activity, ignoring which button.
     */
    public void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
         
         activity.finish ();
         
    }

    
    ConfigurationWIFI_Series_2_0Main activity;
     
 }

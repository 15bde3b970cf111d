package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$6 implements DialogInterface.OnClickListener {

    /**
     * Whichever button is pressed, the owning activity is finished here.
     */
    public void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
         
          activity.finish ();
         
    }

    
    ConfigurationWIFI_Series_2_0Main activity;
     
 }

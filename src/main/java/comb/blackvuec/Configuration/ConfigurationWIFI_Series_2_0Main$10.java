package comb.blackvuec.Configuration;

import android.content.DialogInterface;

class ConfigurationWIFI_Series_2_0Main$10
        implements DialogInterface.OnClickListener {

      public void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
         // Any button closes the whole screen; the button index is ignored.
         activity.finish();
      }

      ConfigurationWIFI_Series_2_0Main activity;
   }

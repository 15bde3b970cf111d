/*
 * Switches the cloud server mode when a radio button in the group is checked. Each of the three
 * known button ids maps to mode 0, 1 or 2, which is pushed to CloudController and stored in
 * mainActivity before mainActivity.setCloudServerMode applies it. The mainActivity field must be
 * assigned before the listener fires.
 */
package comb.blackvuec;

import android.widget.RadioGroup;

import comb.ctrl.CloudController;

class CloudServerModeListener implements RadioGroup.OnCheckedChangeListener{
    MainActivity mainActivity;
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int _id) {
        switch (_id) {
            case R.id.cloud_server_mode_api:
                CloudController.setCloudServerMode(0);
                mainActivity.mSelectedCloudServerMode = 0;

                break;
            case R.id.cloud_server_mode_staging:
                CloudController.setCloudServerMode(1);
                mainActivity.mSelectedCloudServerMode = 1;

                break;
            case R.id.cloud_server_mode_alpha1:
                CloudController.setCloudServerMode(2);
                mainActivity.mSelectedCloudServerMode = 2;

                break;
        }

        // For an id outside the three cases the field keeps its earlier value, so this call
        // applies the previous mode again.
        mainActivity.setCloudServerMode(mainActivity.mSelectedCloudServerMode);
    }
}

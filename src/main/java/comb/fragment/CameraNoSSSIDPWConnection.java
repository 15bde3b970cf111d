/*
 * Shows the Wi-Fi camera connection screen for the case without SSID and password, and routes its
 * next-step button to a listener supplied by the host. setButtonClickListener must run before
 * onCreateView, because the listener is read only when the view is inflated.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.R;

public class CameraNoSSSIDPWConnection extends Fragment {

    private Bundle mBundle = null;
    private View.OnClickListener mBtnClickListener = null;

    /*
     * Constructor
     */
    public static CameraNoSSSIDPWConnection newInstance() {
        CameraNoSSSIDPWConnection fragment = new CameraNoSSSIDPWConnection();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    public void setButtonClickListener(View.OnClickListener btnListener) {
        this.mBtnClickListener = btnListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_ssid_pw_wifi_camera_connnection, container, false);

        view.findViewById(R.id.btn_no_ssid_pw_wifi_camera_connection_next_step).setOnClickListener(this.mBtnClickListener);


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns true and has no other effect.
     */
    public boolean back(){
        return true;
    }
}

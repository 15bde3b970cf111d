/*
 * Shows the camera-verified success screen; its OK button goes to a listener supplied by the host
 * and can show a custom label. setButtonClickListener and setButtonText take effect only when
 * called before onCreateView, since both values are read once when the view is inflated.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public class CameraNoSSSIDPWConnectionSuccess extends Fragment {

    private Bundle mBundle = null;
    private View.OnClickListener mBtnClickListener = null;
    private String mButtonText = "";

    /*
     * Constructor
     */
    public static CameraNoSSSIDPWConnectionSuccess newInstance() {
        CameraNoSSSIDPWConnectionSuccess fragment = new CameraNoSSSIDPWConnectionSuccess();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    public void setButtonClickListener(View.OnClickListener btnListener) {
        this.mBtnClickListener = btnListener;
    }


    /**
     * Must not be given null, because onCreateView calls isEmpty on the stored text.
     */
    public void setButtonText(String text){
        this.mButtonText = text;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_successfully_verified, container, false);

        view.findViewById(R.id.btn_camera_successfully_verified_ok).setOnClickListener(this.mBtnClickListener);

        // An empty mButtonText, the default, keeps the label defined in the layout; any non-empty
        // text replaces it.
        if(!mButtonText.isEmpty()) {
            TextView tv = view.findViewById(R.id.text_camera_successfully_verified_ok_text);
            tv.setText(mButtonText);
        }

        return view;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public boolean back(){
        return true;
    }
}

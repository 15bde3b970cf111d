/*
 * Shows the connect-to-the-camera step and sends taps on its next-step and how-to buttons to one
 * click listener supplied by the host. The host must call setButtonClickListener before the view
 * is created, because onCreateView reads the field once when it wires both buttons. Setting it
 * later does not change the buttons of a view that already exists.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.R;

public class ConnectToTheCamera extends Fragment {
    private Bundle mBundle;

    private View.OnClickListener mBtnClickListener = null;

    public static ConnectToTheCamera newInstance() {
        ConnectToTheCamera fragment = new ConnectToTheCamera();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    /**
     * Both buttons get this same listener, so it has to tell them apart by the id of the clicked
     * view.
     */
    public void setButtonClickListener(View.OnClickListener onClickListener){
        mBtnClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_connect_to_the_camera, container, false);
        View nextButton = rootView.findViewById(R.id.btn_connect_to_the_camera_next_step);
        nextButton.setOnClickListener(mBtnClickListener);
        View howToButton =  rootView.findViewById(R.id.btn_how_to_connect_to_the_camera);
        howToButton.setOnClickListener(mBtnClickListener);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}

/*
 * Shows the quick-settings completion screen with a save button and a more-settings button, both
 * routed to one listener supplied by the host. If setShowMoreSettingBtn(false) is called before
 * onCreateView, the screen switches to a finish variant: the more-settings button and the info
 * text are hidden, and the OK label uses the finish_broadcast string.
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

public class CameraQuickSettingsDone extends Fragment {

    private Bundle mBundle = null;
    private View.OnClickListener mBtnClickListener = null;
    /**
     * Defaults to true, so the full screen is shown unless the host turns this off before the view
     * is inflated.
     */
    private boolean mShowMoreSettingBtn = true;

    /*
     * Constructor
     */
    public static CameraQuickSettingsDone newInstance() {
        CameraQuickSettingsDone fragment = new CameraQuickSettingsDone();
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
        View view = inflater.inflate(R.layout.fragment_camera_quick_settings_done, container, false);

        View btn = view.findViewById(R.id.btn_camera_quick_settings_done_more_settings);
        btn.setOnClickListener(this.mBtnClickListener);
        view.findViewById(R.id.btn_camera_quick_settings_done_save).setOnClickListener(this.mBtnClickListener);
        if (!mShowMoreSettingBtn) {
            btn.setVisibility(View.GONE);
            TextView okText = (TextView) view.findViewById(R.id.text_camera_connection_step_ok);
            okText.setText(R.string.finish_broadcast);
            view.findViewById(R.id.text_camera_quick_settings_done_info).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The Boolean argument is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public void setShowMoreSettingBtn(Boolean btnVisible) {
        mShowMoreSettingBtn = btnVisible;
    }

    public boolean back(){
        return true;
    }
}

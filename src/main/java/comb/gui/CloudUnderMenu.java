/*
 * A row of four radio buttons (playback, live view, GPS tracking, DMS report) is inflated into
 * this LinearLayout, with playback checked at start. Callers address the buttons by position 0 to
 * 3 and register one RadioGroup listener to hear selection changes. The GPS and DMS buttons are
 * each hidden or shown together with a spacer view.
 */
package comb.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import comb.blackvuec.R;

public class CloudUnderMenu extends LinearLayout {
    Context mContext = null;
    private LayoutInflater mInflater;

    RadioGroup mRadioGroup = null;

    RadioButton mRadioButtonPlayBack = null;
    RadioButton mRadioButtonLiveView = null;
    RadioButton mRadioButtonGpsTracking = null;
    RadioButton mRadioButtonDMSReport = null;

    public CloudUnderMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    private void init() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this view and the returned
        // view is this view itself, so the lookups below search this view.
        View view = mInflater.inflate(R.layout.cloud_under_button, this, true);

        mRadioGroup = (RadioGroup)view.findViewById(R.id.radiogroup_action_type);

        mRadioButtonPlayBack = (RadioButton)view.findViewById(R.id.radio_cloud_playback);
        mRadioButtonLiveView = (RadioButton)view.findViewById(R.id.radio_cloud_liveview);
        mRadioButtonGpsTracking = (RadioButton)view.findViewById(R.id.radio_cloud_gpstracking);
        mRadioButtonDMSReport = (RadioButton)view.findViewById(R.id.radio_cloud_dms_report);

        // This runs before any listener can be set, so the initial selection raises no callback.
        mRadioButtonPlayBack.setChecked(true);
    }

    public void setCheckChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        mRadioGroup.setOnCheckedChangeListener(listener);
    }

    /**
     * Maps position 0 to 3 to the buttons and returns null for anything else. setButtonImage,
     * setChecked and setEnableRadioButton call a method on the result, so they need a position
     * from 0 to 3 or they throw NullPointerException.
     */
    private RadioButton getRadioButtonId(int position) {
        if(position == 0) return mRadioButtonPlayBack;
        if(position == 1) return mRadioButtonLiveView;
        if(position == 2) return mRadioButtonGpsTracking;
        if(position == 3) return mRadioButtonDMSReport;
        return null;
    }

    public void setButtonImage(int position, int resId) {
        getRadioButtonId(position).setBackgroundResource(resId);
    }
    public void setChecked(int position, boolean val) {
        getRadioButtonId(position).setChecked(val);
    }
    public void setEnableRadioButton(int position, boolean val) {
        getRadioButtonId(position).setEnabled(val);
    }

    /**
     * val is a View visibility constant (VISIBLE, INVISIBLE or GONE), applied to the button and
     * its spacer alike.
     */
    public void showGPSTracking(int val) {
        mRadioButtonGpsTracking.setVisibility(val);
        findViewById(R.id.view_cloud_gpstracking_space).setVisibility(val);
    }

    public void showDMSReport(int val) {
        mRadioButtonDMSReport.setVisibility(val);
        findViewById(R.id.view_cloud_dms_report_space).setVisibility(val);
    }

    /**
     * Hides both optional buttons and their spacers with GONE, leaving only playback and live
     * view.
     */
    public void setTwoButtonMode() {
        mRadioButtonGpsTracking.setVisibility(View.GONE);
        findViewById(R.id.view_cloud_gpstracking_space).setVisibility(View.GONE);
        mRadioButtonDMSReport.setVisibility(View.GONE);
        findViewById(R.id.view_cloud_dms_report_space).setVisibility(View.GONE);
    }
}

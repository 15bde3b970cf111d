/*
 * Presents the audio recording quick setting as a toggle between two entries of a string array
 * resource, showing the entry's label and an on or off image. The host passes the current value as
 * a numeric string through setSelectedAudioRecording before the view is created; onCreateView
 * parses it, falls back to index 0 and draws the initial state. Each tap on the selector flips the
 * index through setValueIndex, which redraws the views and reports the new value to
 * CameraConnectionActivity.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CameraQuickSettingsAudioRecording extends Fragment {

    private Bundle mBundle = null;
    private View.OnClickListener mBtnClickListener = null;
    private String mModelName = "";
    private String mSelectedAudioRecording = "";
    private TextView mTextSelectedAudioRecording = null;
    private ImageView mImageAudioRecording = null;
    private CameraConnectionActivity mParentActivity = null;
    /**
     * When this is 1, onCreateView hides the progress background; nothing here changes it from 0.
     */
    private int mMode = 0;
    private ArrayList<String> mAudioRecordingList = null;

    /*
     * Constructor
     */
    public static CameraQuickSettingsAudioRecording newInstance(CameraConnectionActivity parentActivity) {
        CameraQuickSettingsAudioRecording fragement = new CameraQuickSettingsAudioRecording();
        fragement.mParentActivity = parentActivity;

        return fragement;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    public void setModelName(String modeName) {
        this.mModelName = modeName;
    }

    public void setSelectedAudioRecording(String rec) {
        this.mSelectedAudioRecording = rec;
    }

    public void setButtonClickListener(View.OnClickListener btnListener) {
        this.mBtnClickListener = btnListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] arr = getResources().getStringArray(R.array.quick_setting_audio_recording_list);
        // Rebuilt on every view creation; setValueIndex treats a non-null list as the sign that
        // the views exist.
        mAudioRecordingList = new ArrayList<>(Arrays.asList(arr));

        View view = inflater.inflate(R.layout.fragment_camera_quick_audio_recording, container, false);
        view.findViewById(R.id.btn_camera_quick_settings_audio_recording_next).setOnClickListener(this.mBtnClickListener);

        mTextSelectedAudioRecording = view.findViewById(R.id.text_quick_settings_selected_audio_recording);
        mImageAudioRecording = view.findViewById(R.id.image_quick_settings_selected_audio_recording);

        int recIndex = 0;
        // Input that is empty or not a number falls back to index 0, and "1" gives index 1 with
        // the on image. The parsed value must lie within the array, because get below does no
        // range check.
        try {
            recIndex = Integer.parseInt(mSelectedAudioRecording);
        }catch (NumberFormatException ne){
            recIndex = 0;
        }

        mCurrentSelectedIndex = recIndex;
        mTextSelectedAudioRecording.setText(mAudioRecordingList.get(recIndex));

        // Index 0 is the off state; any other index shows the on image.
        if (recIndex == 0) {
            mImageAudioRecording.setBackgroundResource(R.drawable.img_audio_recording_off);
        }
        else {
            mImageAudioRecording.setBackgroundResource(R.drawable.img_audio_recording_on);

        }

        view.findViewById(R.id.view_quick_settings_audio_recording_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps switch only between 0 and 1, so only the first two array entries can be
                // reached this way.
                if (mCurrentSelectedIndex == 0) {
                    setValueIndex(1);
                }
                else {
                    setValueIndex(0);
                }
            }
        });

        if (mMode == 1) {
            view.findViewById(R.id.view_camera_quick_settings_audio_recording_progress_bg).setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Holds the same value as mSelectedAudioRecording, but as an int; onCreateView sets it from
     * the parsed value and every setValueIndex call updates it.
     */
    int mCurrentSelectedIndex = 0;

    /**
     * Before onCreateView the list is null, so only the value is stored and the parent is not
     * told. Afterwards the label, the image and the parent activity are all updated.
     */
    public void setValueIndex(int index) {
        mCurrentSelectedIndex = index;
        mSelectedAudioRecording = String.valueOf(index);

        if (mAudioRecordingList != null) {
            mTextSelectedAudioRecording.setText(mAudioRecordingList.get(index));
            if (index == 0) {
                mImageAudioRecording.setBackgroundResource(R.drawable.img_audio_recording_off);
            }
            else {
                mImageAudioRecording.setBackgroundResource(R.drawable.img_audio_recording_on);
            }

            // Sends the value in the numeric string format that setSelectedAudioRecording accepts;
            // for example, index 1 sends "1".
            mParentActivity.quickSettingsAudioRecorginChange(String.valueOf(index));
        }
    }

    public boolean back(){
        return true;
    }
}

/*
 * Builds the cloud connection step screen: wires the later and OK buttons to a listener supplied
 * by the host, shows a message whose inline link opens InfoActivity about an LTE module, and
 * reports how many cameras are registered against the plan's limit. The plan type and both counts
 * come from CloudPasswordController. When the limit is reached, the OK button gets a tag and a
 * label for the upgrade path; otherwise it gets tag 0. setButtonClickListener must be called
 * before the view is created, since initView reads the listener only then.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.InfoActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.AppFlavor;
import comb.ctrl.CloudPasswordController;

public class CameraCloudConnectionStep extends Fragment {

    private Bundle mBundle = null;
    /**
     * Used for string lookups and for the link intent; newInstance sets it, and onAttach fills it
     * from the activity only when it is still null.
     */
    private Context mContext = null;
    /**
     * Shared by both buttons; the OK button also carries the integer tag set in initView for
     * whoever handles the click.
     */
    private View.OnClickListener mBtnClickListener = null;
    private String mBluetoothName = "";
    private View mFragmentView = null;
    private String mModel = "";

    /*
     * Constructor
     */
    public static CameraCloudConnectionStep newInstance(Context context) {
        CameraCloudConnectionStep fragment = new CameraCloudConnectionStep();
        fragment.mContext = context;
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    public void setButtonClickListener(View.OnClickListener btnListener) {
        this.mBtnClickListener = btnListener;
    }

    public void setModelInfo(String model){
        this.mModel = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_camera_cloud_connection_step, container, false);

        initView();

        return mFragmentView;
    }

    public void initView() {
        mFragmentView.findViewById(R.id.btn_camera_cloud_connection_step_later).setOnClickListener(this.mBtnClickListener);
        View okBtn = mFragmentView.findViewById(R.id.btn_camera_cloud_connection_step_ok);
        okBtn.setOnClickListener(this.mBtnClickListener);
        TextView okText = (TextView) mFragmentView.findViewById(R.id.text_camera_connection_step_ok);

        TextView speechBubbleText = mFragmentView.findViewById(R.id.text_camera_cloud_connection_step_speech_bubble);

        TextView wifiCameraMSGTextView = mFragmentView.findViewById(R.id.text_camera_cloud_connection_wifi_camera_msg);
        String msg = mContext.getString(R.string.s_not_a_lte_model_attach_lte_module_and_);
        String linkText = mContext.getString(R.string.s_find_out_more);
        SpannableString ss = new SpannableString(msg);
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InfoActivity.class);
                intent.putExtra("mode", "LTE_MODULE_INFO");
                intent.putExtra("url", "https://shop.dashcam.example/product/lte-connectivity-module/");
                startActivity(intent, null);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link and turns off the underline and fake bold, so the link reads as
                // plain blue text inside the message.
                ds.setColor(PTA_Application.getAppContext().getResources().getColor(R.color.blue2));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(false);
            }
        };
        // The span covers only the part of msg equal to linkText, so msg must contain that text:
        // if it does not, start is -1 and setSpan throws.
        int start = msg.indexOf(linkText);
        int end = start + linkText.length();
        ss.setSpan(cs, start, end, 0);
        wifiCameraMSGTextView.setText(ss);
        wifiCameraMSGTextView.setMovementMethod(LinkMovementMethod.getInstance());



        // Cloud password information
        CloudPasswordController cloudPasswdCtrl = CloudPasswordController.getCloudPasswordController(null);
        String title = "";
        int plan = cloudPasswdCtrl.getSubscribingType();
        int cameraRegisterCount = cloudPasswdCtrl.getCameraRegisteredCount();
        int cameraLimitCount = cloudPasswdCtrl.getCameraLimitCount();


        // The tag is set only when the camera limit is reached: 3 for the two listed plan codes, 1
        // for plan 1 and 2 for any other plan. Below the limit the tag is 0; for example, 2
        // registered with a limit of 2 on plan 1 gives tag 1.
        if(cameraRegisterCount >= cameraLimitCount){
            if(plan == 11015 || plan == 10015) {
                okBtn.setTag(3);
            }else if(plan == 1){
                // Only plan 1 in the BlackVue flavour with a first-time subscription gets the free
                // upgrade title; otherwise title stays empty and a default label chosen by flavour
                // is used below.
                if (AppFlavor.isBlackVue() && cloudPasswdCtrl.getSubscribingFirstTime()) {
                    title =  getString(R.string.s_upgrade_plan_for_free);
                }
                okBtn.setTag(1);
            }else {
                okBtn.setTag(2);
            }

            if (!title.isEmpty()) {
                okText.setText(title);
            } else {
                if (AppFlavor.isFleeta()) {
                    okText.setText(R.string.upgrade_plan2);
                } else {
                    okText.setText(R.string.s_upgrade_cloud_plan);
                }
            }
        }else{
            okBtn.setTag(0);
        }


        // registered camera
        TextView cameraCount = (TextView) mFragmentView.findViewById(R.id.text_camera_cloud_connection_camera_count);
        // For example, 3 registered with a limit of 5 shows the label followed by " (3/5)"; the
        // count turns red once the registered number reaches the limit.
        cameraCount.setText(getString(R.string.s_cloud_registered_camera) + " (" + cameraRegisterCount + "/" + cameraLimitCount + ")");

        if(cameraRegisterCount >= cameraLimitCount){
            cameraCount.setTextColor(getResources().getColor(R.color.text_red));
        }else {
            cameraCount.setTextColor(getResources().getColor(R.color.text_default));
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null) {
            mContext = activity;
        }
    }

    public boolean back(){
        return true;
    }
}

/*
 * Shows a comparison of the free and smart subscription plans. A radio group switches which plan's
 * details are visible and tells the parent billing activity whether to show its lower button. The
 * host sets the mode and promotion flag before the view is built. onCreateView then wires the
 * radio group, picks the initial selection and "subscribed" labels from the mode, fills the
 * day-count texts in initLayout, and chooses between the normal and promotion smart-plan panels.
 * The parent activity is held only through newInstance and is used by the radio listener.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.InAppBillingActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.util.Locale;

public class SubscriptionInfo extends Fragment {
    /**
     * Set only by newInstance; onAttach does not fill it, so the radio listener depends on the
     * fragment having been created that way.
     */
    private InAppBillingActivity mParentActivity = null;
    private Bundle mBundle;

    private int mSubscribingType = 5;

    private View mFragmentView = null;

    private RadioGroup mRadioGroupSubscribedType;
    private RadioButton mRadioBtnSubscribedTypeFree;
    private RadioButton mRadioBtnSubscribedTypeSmart;

    private View mFreePlanInfoBg = null;
    private View mSmartPlanInfoBg = null;

    /**
     * Read only in onCreateView; any value other than 100, 111 or 112 falls through to the default
     * branch.
     */
    private int mCurMode = 0;
    private boolean mPromotionMode = false;

    public static SubscriptionInfo newInstance(InAppBillingActivity activity) {
        SubscriptionInfo fragment = new SubscriptionInfo();
        fragment.mParentActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subscription_plan_info, container, false);

        mFragmentView = v;

        // These panel lookups must come before initRadioGroupSubacribedSelect, because the
        // listener it installs toggles both panels as soon as a button is checked below.
        mFreePlanInfoBg = mFragmentView.findViewById(R.id.text_free_plan_info);
        mSmartPlanInfoBg = mFragmentView.findViewById(R.id.text_smart_plan_info);


        TextView textSubscribedFree = (TextView) mFragmentView.findViewById(R.id.text_subscribed_free_plan);
        TextView textSubscribedSmart = (TextView) mFragmentView.findViewById(R.id.text_subscribed_smart_plan);

        // The listener has to be installed before the check calls that follow: RadioGroup.check
        // notifies it, and that first call sets the panels and the parent's lower button for the
        // initial selection.
        initRadioGroupSubacribedSelect();

        // Modes 100 and 111 both show the free "subscribed" label but differ in selection, with
        // 100 checking smart and 111 checking free. Mode 112 checks smart and shows the smart
        // label, and any other mode checks smart with neither label.
        if (mCurMode == 100) {
            mRadioGroupSubscribedType.check(R.id.radio_subscribed_smart);
            textSubscribedFree.setVisibility(View.VISIBLE);
            textSubscribedSmart.setVisibility(View.GONE);
        } else if (mCurMode == 111) {
            mRadioGroupSubscribedType.check(R.id.radio_subscribed_free);
            textSubscribedFree.setVisibility(View.VISIBLE);
            textSubscribedSmart.setVisibility(View.GONE);
        } else if (mCurMode == 112) {
            mRadioGroupSubscribedType.check(R.id.radio_subscribed_smart);
            textSubscribedFree.setVisibility(View.GONE);
            textSubscribedSmart.setVisibility(View.VISIBLE);
        } else {
            mRadioGroupSubscribedType.check(R.id.radio_subscribed_smart);
            textSubscribedFree.setVisibility(View.GONE);
            textSubscribedSmart.setVisibility(View.GONE);

        }

        initLayout();

        // Exactly one of the two smart-plan panels is made visible, so the promotion flag only
        // takes effect if it is set before the view is created.
        if(mPromotionMode) {
            mFragmentView.findViewById(R.id.view_subscription_plan_info_smart).setVisibility(View.GONE);
            mFragmentView.findViewById(R.id.view_subscription_plan_info_smart_promotion).setVisibility(View.VISIBLE);
        }

        else {
            mFragmentView.findViewById(R.id.view_subscription_plan_info_smart).setVisibility(View.VISIBLE);
            mFragmentView.findViewById(R.id.view_subscription_plan_info_smart_promotion).setVisibility(View.GONE);
        }

        return v;
    }

    public void initLayout() {
        // Each line below is prefixed with this mark taken from the application class.
        String markStr = PTA_Application.getStringDirectionMark();

        TextView textFreePlanEventLiveAutoUpload = (TextView)mFragmentView.findViewById(R.id.text_free_plan_event_live_auto_upload_info);
        String formatStr = "";
        String msg_1 = "";
        // The joined string is used as a format pattern with the day count as its single argument;
        // Locale.US keeps the number in ASCII digits whatever the device language.
        formatStr = getString(R.string.days) + " - " + getString(R.string.compatible_dr650gw_dr650s);
        msg_1 = String.format(Locale.US, formatStr, 2);
        textFreePlanEventLiveAutoUpload.setText(markStr + msg_1);

        TextView textFreePlanEventFileAutoUpload = (TextView)mFragmentView.findViewById(R.id.text_free_plan_event_file_auto_upload_info);
        formatStr = getString(R.string.days) + " - " + getString(R.string.not_compatible_dr650s_dr650gw);
        msg_1 = String.format(Locale.US, formatStr, 2);
        textFreePlanEventFileAutoUpload.setText(markStr + msg_1);

        // The GPS tracking line carries only the day count, with no model-compatibility suffix.
        TextView textSmartPlanGpsTracking = (TextView)mFragmentView.findViewById(R.id.text_smart_plan_gps_tracking_info);
        formatStr = getString(R.string.days);
        msg_1 = String.format(Locale.US, formatStr, 7);
        textSmartPlanGpsTracking.setText(markStr + msg_1);

        TextView textSmartPlanLiveUpload = (TextView)mFragmentView.findViewById(R.id.text_smart_plan_live_upload_storage_period_info);
        formatStr = getString(R.string.days) + " - " + getString(R.string.compatible_dr650gw_dr650s);
        msg_1 = String.format(Locale.US, formatStr, 30);
        textSmartPlanLiveUpload.setText(markStr + msg_1);

        TextView textSmartPlanFileUpload = (TextView)mFragmentView.findViewById(R.id.text_smart_plan_file_upload_storage_period_info);
        formatStr = getString(R.string.days) + " - " + getString(R.string.not_compatible_dr650s_dr650gw);
        msg_1 = String.format(Locale.US, formatStr, 30);
        textSmartPlanFileUpload.setText(markStr + msg_1);

        TextView textSmartPlanAutoEvent = (TextView)mFragmentView.findViewById(R.id.text_smart_plan_live_event_upload_period_info);
        formatStr = getString(R.string.days) + " - " + getString(R.string.s_requires_latest_firmware_not_compatible_with_dr650s_dr650gw_models);
        msg_1 = String.format(Locale.US, formatStr, 30);
        textSmartPlanAutoEvent.setText(markStr + msg_1);

        TextView textLiveEvent = (TextView)mFragmentView.findViewById(R.id.text_free_plan_event_live_auto_upload_info);
        formatStr = getString(R.string.days) + " - " + getString(R.string.compatible_dr650gw_dr650s);
        msg_1 = String.format(Locale.US, formatStr, 7);
        textLiveEvent.setText(markStr + msg_1);

        TextView textFileEvent = (TextView)mFragmentView.findViewById(R.id.text_free_plan_event_file_auto_upload_info);
        formatStr = getString(R.string.days) + " - " + getString(R.string.not_compatible_dr650s_dr650gw);
        msg_1 = String.format(Locale.US, formatStr, 7);
        textFileEvent.setText(markStr + msg_1);

        TextView textLiveFileEvent = (TextView)mFragmentView.findViewById(R.id.text_free_plan_live_event_upload_info);
        formatStr = getString(R.string.days) + " - " + getString(R.string.s_requires_latest_firmware_not_compatible_with_dr650s_dr650gw_models);
        msg_1 = String.format(Locale.US, formatStr, 7);
        textLiveFileEvent.setText(markStr + msg_1);



    }

    /**
     * Must be called before onCreateView, since the mode is read only while the view is built and
     * changing it later does not redraw the page.
     */
    public void setCurMode(int mode) {
        mCurMode = mode;
    }

    public void setPromotionMode(boolean promotion) {
        mPromotionMode = promotion;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    public void setSubscribingType(int type) {
        mSubscribingType = type;
    }

    /**
     * Selecting free shows only the free-plan panel and hides the parent's lower button; selecting
     * smart does the reverse. Any other id leaves both panels and the button unchanged.
     */
    private void initRadioGroupSubacribedSelect() {
        mRadioGroupSubscribedType =  (RadioGroup)mFragmentView.findViewById(R.id.radiogroup_subscribed_type);
        mRadioGroupSubscribedType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radio_subscribed_free) {
                    mFreePlanInfoBg.setVisibility(View.VISIBLE);
                    mSmartPlanInfoBg.setVisibility(View.GONE);

                    mParentActivity.setShowUnderButton(false);

                }else if (checkedId == R.id.radio_subscribed_smart) {
                    mFreePlanInfoBg.setVisibility(View.GONE);
                    mSmartPlanInfoBg.setVisibility(View.VISIBLE);

                    mParentActivity.setShowUnderButton(true);
                }
            }
        });
    }

}

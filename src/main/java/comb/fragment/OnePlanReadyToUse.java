/*
 * Shows a confirmation screen for moving onto a new plan. It lists the previous plan name and that
 * plan's current camera count over its limit, then the camera count after adding one, then a
 * one-year service period starting today. The owner creates the fragment through newInstance and
 * supplies values through setPrePlanName, setCameraCount, setAlreadyOnePlan and
 * setButtonClickListener. All of these are read only once, in onCreateView, so they must be set
 * before the view is built.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OnePlanReadyToUse extends Fragment {

    private Context mContext;
    private Bundle mBundle;
    /**
     * Null until setButtonClickListener is called; if it is still null when the view is built, the
     * OK button gets no listener.
     */
    private View.OnClickListener mBtnClickListener = null;

    private int mCameraLimit = 0;			// 구독했던 이전 PlanType의 Camera Limit
    private int mCameraCurrent = 0;			// 구독했던 이전 PlanType의 현재 Camera

    private String mPrePlanName = "";

    private View mFragmentView = null;
    private View mOkBtn = null;


    /**
     * When true, the service type label is replaced with the 3GB data string; otherwise the
     * layout's own text stays.
     */
    private boolean mAlreadyOnePlan = false;;

    /**
     * The context given here is used for the colour and string lookups in onCreateView. A
     * fragment built through the plain constructor uses the activity it is attached to.
     */
    public static OnePlanReadyToUse newInstance(Context context) {
        OnePlanReadyToUse fragment = new OnePlanReadyToUse();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }


    public void setButtonClickListener(View.OnClickListener listener) {
        mBtnClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_one_plan_ready_to_use, container, false);

        mFragmentView = v;

        View view;

        view = mFragmentView.findViewById(R.id.btn_one_plan_ready_to_use_ok);
        view.setOnClickListener(mBtnClickListener);

        TextView textView;
        textView = (TextView)mFragmentView.findViewById(R.id.text_one_plan_ready_to_use_pre_plan_type);
        textView.setText(mPrePlanName);

        textView = (TextView)mFragmentView.findViewById(R.id.text_one_plan_ready_to_use_camera_cur);
        textView.setText(String.valueOf(mCameraCurrent));
        // A zero count is drawn in the summary colour, and mContext must already be set by
        // newInstance or onAttach for this lookup.
        if(mCameraCurrent == 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.text_summary));
        }
        textView = (TextView)mFragmentView.findViewById(R.id.text_one_plan_ready_to_use_camera_limit);
        textView.setText("/" + String.valueOf(mCameraLimit));

        // Shows the count after this camera joins: with a limit of 3 and a current count of 1, the
        // screen reads "1", "/3" and then "2".
        textView = (TextView)mFragmentView.findViewById(R.id.text_one_plan_ready_to_use_new_camera_cur);
        textView.setText(String.valueOf(mCameraCurrent + 1));

        if(mAlreadyOnePlan == true) {
            textView = (TextView)mFragmentView.findViewById(R.id.text_one_plan_ready_to_use_service_type);
            textView.setText(mContext.getString(R.string.s_3gb_data));
        }

        // The period runs from today to the same day one year later, both formatted in the
        // device's default locale as full month name, two-digit day and four-digit year.
        Calendar calendar = Calendar.getInstance();

        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        String stratDate = sdf.format(date);

        calendar.add(Calendar.YEAR,1);

        date = calendar.getTime();

        String endDate = sdf.format(date);

        // The carriage return and line feed put the end date on a second line, under the start
        // date and the tilde.
        String duration = stratDate + " ~ " + "\r\n" + endDate;
        textView = (TextView)v.findViewById(R.id.text_one_plan_ready_to_use_period);

        textView.setText(duration);

        return mFragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a context already given to newInstance and uses the host activity only when none
        // was given.
        if (mContext == null) {
            mContext = activity;
        }
    }


    public void setAlreadyOnePlan(boolean already) {
        mAlreadyOnePlan = already;
    }


    public void setPrePlanName(String prePlanName) {
        mPrePlanName = prePlanName;
    }

    /**
     * Both counts are only displayed and never checked against each other, so a current count
     * above the limit is shown as given.
     */
    public void setCameraCount(int cameraLimit, int cameraCurrent) {
        mCameraLimit = cameraLimit;
        mCameraCurrent = cameraCurrent;
    }

}

/*
 * Shows the subscription plans (free, basic, smart, fleet) as four tappable views and marks which
 * plan is current. Taps go to the listener passed to newInstance, which is attached to all four
 * plan views. Once the view exists, setSubscribingType maps a numeric type code to one plan: it
 * shows that plan's "subscribed" label and its plain button image, and gives the other plans their
 * _p images.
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

public class SubscriptionInAppBilling extends Fragment{
    /**
     * Starts at 5, the code that setSubscribingType maps to the free plan.
     */
    private int mSubscribingType;
    private View.OnClickListener mClickListener;
    private Bundle mBundle;

    private TextView mTextSubscribedFree = null;
    private TextView mTextSubscribedBasic = null;
    private TextView mTextSubscribedSmart = null;
    private TextView mTextSubscribedFleet = null;

    private View mFragmentView = null;


    public SubscriptionInAppBilling() {
        mTextSubscribedFree = null;
        mTextSubscribedBasic = null;
        mTextSubscribedSmart = null;
        mTextSubscribedFleet = null;
        mSubscribingType = 5;
        mFragmentView = null;
    }


    /**
     * Builds the fragment with the given listener, which onCreateView later attaches to all four
     * plan views.
     */
    public static SubscriptionInAppBilling newInstance(View.OnClickListener v) {

        SubscriptionInAppBilling billing = new SubscriptionInAppBilling();
        billing.mClickListener = v;

        return billing;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_billing_subscription_plan, container, false);

        // All four views share one listener, so the listener receives the tapped view and must
        // tell the plans apart itself.
        mView.findViewById(R.id.view_plan_subscription_free).setOnClickListener(mClickListener);
        mView.findViewById(R.id.view_plan_subscription_basic).setOnClickListener(mClickListener);
        mView.findViewById(R.id.view_plan_subscription_smart).setOnClickListener(mClickListener);
        mView.findViewById(R.id.view_plan_subscription_fleet).setOnClickListener(mClickListener);

        mTextSubscribedFree = (TextView)mView.findViewById(R.id.text_free_subscribed);
        mTextSubscribedBasic = (TextView)mView.findViewById(R.id.text_basic_subscribed);
        mTextSubscribedSmart = (TextView)mView.findViewById(R.id.text_smart_subscribed);
        mTextSubscribedFleet = (TextView)mView.findViewById(R.id.text_fleet_subscribed);


        // Kept so setSubscribingType can look up the plan images after this method has returned.
        mFragmentView = mView;

        return mView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Must be called after onCreateView, since it dereferences the text views and mFragmentView.
     * Each branch shows exactly one label and gives that plan the image without _p; for example,
     * 21 selects smart.
     */
    public void setSubscribingType(int s) {
        mSubscribingType = s;

        // Codes 6 and 20 both mark the basic plan.
        if(mSubscribingType == 6 || mSubscribingType == 20) {
            mTextSubscribedFree.setVisibility(View.GONE);
            mTextSubscribedBasic.setVisibility(View.VISIBLE);
            mTextSubscribedSmart.setVisibility(View.GONE);
            mTextSubscribedFleet.setVisibility(View.GONE);

            mFragmentView.findViewById(R.id.img_subscription_free).setBackgroundResource(R.drawable.btn_store_free_p);
            mFragmentView.findViewById(R.id.img_subscription_basic).setBackgroundResource(R.drawable.btn_store_basic);
            mFragmentView.findViewById(R.id.img_subscription_smart).setBackgroundResource(R.drawable.btn_store_smart_p);
            mFragmentView.findViewById(R.id.img_subscription_fleet).setBackgroundResource(R.drawable.btn_store_fleet_p);

        } else if(mSubscribingType == 7 || mSubscribingType == 21) {
            mTextSubscribedFree.setVisibility(View.GONE);
            mTextSubscribedBasic.setVisibility(View.GONE);
            mTextSubscribedSmart.setVisibility(View.VISIBLE);
            mTextSubscribedFleet.setVisibility(View.GONE);

            mFragmentView.findViewById(R.id.img_subscription_free).setBackgroundResource(R.drawable.btn_store_free_p);
            mFragmentView.findViewById(R.id.img_subscription_basic).setBackgroundResource(R.drawable.btn_store_basic_p);
            mFragmentView.findViewById(R.id.img_subscription_smart).setBackgroundResource(R.drawable.btn_store_smart);
            mFragmentView.findViewById(R.id.img_subscription_fleet).setBackgroundResource(R.drawable.btn_store_fleet_p);

        } else if(mSubscribingType == 9 || mSubscribingType == 8 || mSubscribingType == 22) {
            mTextSubscribedFree.setVisibility(View.GONE);
            mTextSubscribedBasic.setVisibility(View.GONE);
            mTextSubscribedSmart.setVisibility(View.GONE);
            mTextSubscribedFleet.setVisibility(View.VISIBLE);

            mFragmentView.findViewById(R.id.img_subscription_free).setBackgroundResource(R.drawable.btn_store_free_p);
            mFragmentView.findViewById(R.id.img_subscription_basic).setBackgroundResource(R.drawable.btn_store_basic_p);
            mFragmentView.findViewById(R.id.img_subscription_smart).setBackgroundResource(R.drawable.btn_store_smart_p);
            mFragmentView.findViewById(R.id.img_subscription_fleet).setBackgroundResource(R.drawable.btn_store_fleet);

        } else if(mSubscribingType == 5) {
            mTextSubscribedFree.setVisibility(View.VISIBLE);
            mTextSubscribedBasic.setVisibility(View.GONE);
            mTextSubscribedSmart.setVisibility(View.GONE);
            mTextSubscribedFleet.setVisibility(View.GONE);

            mFragmentView.findViewById(R.id.img_subscription_free).setBackgroundResource(R.drawable.btn_store_free);
            mFragmentView.findViewById(R.id.img_subscription_basic).setBackgroundResource(R.drawable.btn_store_basic_p);
            mFragmentView.findViewById(R.id.img_subscription_smart).setBackgroundResource(R.drawable.btn_store_smart_p);
            mFragmentView.findViewById(R.id.img_subscription_fleet).setBackgroundResource(R.drawable.btn_store_fleet_p);

        } else {
            mTextSubscribedFree.setVisibility(View.GONE);
            mTextSubscribedBasic.setVisibility(View.GONE);
            mTextSubscribedSmart.setVisibility(View.GONE);
            mTextSubscribedFleet.setVisibility(View.GONE);

            mFragmentView.findViewById(R.id.img_subscription_free).setBackgroundResource(R.drawable.btn_store_free_p);
            mFragmentView.findViewById(R.id.img_subscription_basic).setBackgroundResource(R.drawable.btn_store_basic_p);
            mFragmentView.findViewById(R.id.img_subscription_smart).setBackgroundResource(R.drawable.btn_store_smart_p);
            mFragmentView.findViewById(R.id.img_subscription_fleet).setBackgroundResource(R.drawable.btn_store_fleet_p);

        }

    }
}

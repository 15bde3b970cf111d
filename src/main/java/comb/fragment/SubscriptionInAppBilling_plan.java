/*
 * Builds the subscription page for one plan code by inflating that plan's layout and filling its
 * feature lines with fixed quotas formatted into shared string resources. The host's single click
 * listener is attached to every button, so the host must tell the buttons apart by view id. On the
 * basic and smart pages, mSubscribingType decides whether the buy area or the account-info area is
 * shown. setSuccessfullyPurchased later switches the buy area to account info, using views stored
 * during onCreateView. The fleet page adds a camera-count spinner that updates the price text and
 * stores the count returned by getFleetCameraCount.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import comb.blackvuec.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionInAppBilling_plan extends Fragment {
	private Bundle mBundle;
	// plan codes: 5 free, 6 basic, 7 smart, 9 fleet
	private int mPlanType = 5;
	/**
	 * Plan code the user already holds; 20 also counts as basic and 21 as smart when choosing
	 * which button area to show.
	 */
	private int mSubscribingType = 5;
	/**
	 * Supplied by the host and shared by the buy, account-info and terms buttons of every layout.
	 */
	private View.OnClickListener mClickListener;
	/**
	 * Stays null until onCreateView builds a basic, smart or fleet page, since the free layout
	 * never assigns it.
	 */
	private View mBuyBtnBg = null;
	private View mAccountInfoBtnBg = null;
	
	Spinner mCameraConutSelectSpinner = null;
	TextView mFleetPayTextView = null;
	/**
	 * Camera count chosen in the fleet spinner, from 1 to 29; other plans build no spinner, so it
	 * keeps its initial 1.
	 */
	int mFleetSelectCameraCount = 1;
    
    // use this as a factory when instantiating fragments
    public static SubscriptionInAppBilling_plan newInstance(View.OnClickListener listener, int planType, int subscribingType) {
    	// Arguments go straight into fields, so a fragment made without this factory keeps the
    	// free-plan defaults of 5.
    	SubscriptionInAppBilling_plan fragment = new SubscriptionInAppBilling_plan();
        fragment.mClickListener = listener;
        fragment.mPlanType = planType;
        fragment.mSubscribingType = subscribingType;
        return fragment;
    }

    /**
     * Fragment lifecycle
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) {
    	
    	View rootView = null;
    	
    	// The plan code picks the layout; a code other than 5, 6, 7 or 9 inflates nothing, and
    	// null is returned.
    	if (mPlanType == 5) {
    		rootView = inflater.inflate(R.layout.fragment_billing_subscription_free, container, false);
			TextView textInfo = (TextView)rootView.findViewById(R.id.text_free_live);
			// Each feature line puts a plan-specific number into a shared format string, here 10
			// daily live-view minutes on the free plan.
			textInfo.setText(String.format(getString(R.string.iap_n_min_daily_liveview), 10));
			textInfo = (TextView)rootView.findViewById(R.id.text_free_download);
			textInfo.setText(String.format(getString(R.string.iap_n_download_pm), 100));
			textInfo = (TextView)rootView.findViewById(R.id.text_free_storage);
			textInfo.setText(String.format(getString(R.string.iap_cloud_storage), 5));
			textInfo = (TextView)rootView.findViewById(R.id.text_free_live_storage);
			textInfo.setText(String.format(getString(R.string.live_storage_duration), 2));
			
			Button button = (Button)rootView.findViewById(R.id.btn_free_terms_policies);
			button.setOnClickListener(mClickListener);
			// OR-ing in the underline flag keeps the button's existing paint flags and draws its
			// text underlined like a link.
			button.setPaintFlags(button.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
		
		} else if (mPlanType == 6) {
    		rootView = inflater.inflate(R.layout.fragment_billing_subscription_basic, container, false);
    		View view = rootView.findViewById(R.id.btn_buy_subscription_basic);
			view.setOnClickListener(mClickListener);
			
			TextView textInfo = (TextView)rootView.findViewById(R.id.text_basic_live);
			textInfo.setText(getString(R.string.unlimited_live_view));
			textInfo = (TextView)rootView.findViewById(R.id.text_basic_download);
			textInfo.setText(String.format(getString(R.string.iap_n_download_pm), 300));
			textInfo = (TextView)rootView.findViewById(R.id.text_basic_storage);
			textInfo.setText(String.format(getString(R.string.iap_cloud_storage), 10));
			textInfo = (TextView)rootView.findViewById(R.id.text_basic_live_storage);
			textInfo.setText(String.format(getString(R.string.live_storage_duration), 7));
			
			mBuyBtnBg = rootView.findViewById(R.id.btn_buy_subscription_basic_bg);
			mAccountInfoBtnBg = rootView.findViewById(R.id.btn_buy_subscription_basic_account_info);
			// If the user already holds basic (6 or 20), the buy area is hidden and account info
			// is shown with the shared listener.
			if (mSubscribingType == 6 || mSubscribingType == 20) {
				mBuyBtnBg.setVisibility(View.GONE);
				mAccountInfoBtnBg.setVisibility(View.VISIBLE);
				mAccountInfoBtnBg.setOnClickListener(mClickListener);
				
			} else {
				mBuyBtnBg.setVisibility(View.VISIBLE);
				mAccountInfoBtnBg.setVisibility(View.GONE);
			}
			
			Button button = (Button)rootView.findViewById(R.id.btn_basic_terms_policies);
			button.setOnClickListener(mClickListener);
			button.setPaintFlags(button.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
			
    	} else if (mPlanType == 7) {
    		rootView = inflater.inflate(R.layout.fragment_billing_subscription_smart, container, false);
    		View view = rootView.findViewById(R.id.btn_buy_subscription_smart);
			view.setOnClickListener(mClickListener);
			
			TextView textInfo = (TextView)rootView.findViewById(R.id.text_smart_dashcam);
			textInfo.setText(String.format(getString(R.string.register_n_dashcam), 3));
			textInfo = (TextView)rootView.findViewById(R.id.text_smart_live);
			textInfo.setText(getString(R.string.unlimited_live_view));
			textInfo = (TextView)rootView.findViewById(R.id.text_smart_download);
			textInfo.setText(String.format(getString(R.string.iap_n_download_pm), 600));
			textInfo = (TextView)rootView.findViewById(R.id.text_smart_storage);
			textInfo.setText(String.format(getString(R.string.iap_cloud_storage), 15));
			textInfo = (TextView)rootView.findViewById(R.id.text_smart_live_storage);
			textInfo.setText(String.format(getString(R.string.live_storage_duration), 7));
			
			mBuyBtnBg = rootView.findViewById(R.id.btn_buy_subscription_smart_bg);
			mAccountInfoBtnBg = rootView.findViewById(R.id.btn_buy_subscription_smart_account_info);
			// Same switch as on the basic page, with 7 or 21 meaning the user already holds smart.
			if (mSubscribingType == 7 || mSubscribingType == 21) {
				mBuyBtnBg.setVisibility(View.GONE);
				mAccountInfoBtnBg.setVisibility(View.VISIBLE);
				mAccountInfoBtnBg.setOnClickListener(mClickListener);
				
			} else {
				mBuyBtnBg.setVisibility(View.VISIBLE);
				mAccountInfoBtnBg.setVisibility(View.GONE);
			}
			
			Button button = (Button)rootView.findViewById(R.id.btn_smart_terms_policies);
			button.setOnClickListener(mClickListener);
			button.setPaintFlags(button.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
			
    	} else if (mPlanType == 9) {
    		rootView = inflater.inflate(R.layout.fragment_billing_subscription_fleet, container, false);
    		View view = rootView.findViewById(R.id.btn_buy_subscription_fleet);
			view.setOnClickListener(mClickListener);
			
			TextView textInfo = (TextView)rootView.findViewById(R.id.text_fleet_dashcam);
			textInfo.setText(String.format(getString(R.string.register_n_dashcam), 29));
			textInfo = (TextView)rootView.findViewById(R.id.text_fleet_live);
			textInfo.setText(getString(R.string.unlimited_live_view));
			textInfo = (TextView)rootView.findViewById(R.id.text_fleet_download);
			// Fleet feature lines add an extra resource line below the base quota, joined by a
			// newline.
			textInfo.setText(String.format(getString(R.string.iap_n_download_pm), 600) + "\n" + getString(R.string.iap_additional_dashcam));
			textInfo = (TextView)rootView.findViewById(R.id.text_fleet_storage);
			textInfo.setText(String.format(getString(R.string.iap_cloud_storage), 15) + "\n" + getString(R.string.iap_cloud_storage2));
			textInfo = (TextView)rootView.findViewById(R.id.text_fleet_live_storage);
			textInfo.setText(String.format(getString(R.string.live_storage_duration), 7));

			mBuyBtnBg = rootView.findViewById(R.id.btn_buy_subscription_fleet_bg);
			mAccountInfoBtnBg = rootView.findViewById(R.id.btn_buy_subscription_fleet_account_info);
			// The fleet page shows the buy area whatever mSubscribingType holds.
			mBuyBtnBg.setVisibility(View.VISIBLE);
			mAccountInfoBtnBg.setVisibility(View.GONE);
			
			Button button = (Button)rootView.findViewById(R.id.btn_fleet_terms_policies);
			button.setOnClickListener(mClickListener);
			button.setPaintFlags(button.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
			
			List<String> data = new ArrayList<String>();
	        // Pre-increment adds "1" first and "29" last, so each list index equals the camera
	        // count minus one.
	        int camera_count = 0;
	        
	        // camera counts 1..29
	        while(camera_count < 29)
	        	data.add(String.valueOf(++camera_count));
	        
	        mFleetPayTextView = (TextView)rootView.findViewById(R.id.text_fleet_pay);
	        
	        mCameraConutSelectSpinner =(Spinner)rootView.findViewById(R.id.spinner_fleet_camera_count);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_sns_live_time_limite, data);
	        adapter.setDropDownViewResource(R.layout.spinner_sns_live_time_limite_dropdown);
	        mCameraConutSelectSpinner.setAdapter(adapter);
	        mCameraConutSelectSpinner.setPrompt(getString(R.string.number_of_dashcams));
	        
	        mCameraConutSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    		{
    			@Override
    			public void onItemSelected(AdapterView< ? > parent, View  view, int position, long id)
    			{
    				// Spinner positions start at zero: position 2 gives camCount 3 and a price of
    				// 2 * 10 + 19.99 = 39.99 before formatting.
    				int camCount = position + 1;
    				
    				if (camCount == 0) {
    					mFleetPayTextView.setText(getString(R.string.iap_usd19));
    				} else {
    					// 19.99 base plus 10 per additional camera
    					mFleetPayTextView.setText(String.format(getString(R.string.iap_usd_n), String.valueOf((float) (position * 10 + 19.99))));
    				}
    				// The host reads this value later through getFleetCameraCount.
    				mFleetSelectCameraCount = camCount;
    			}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
    		});

	        // Starts the spinner on its first entry, one camera.
	        mCameraConutSelectSpinner.setSelection(0);
    	}
    	
    	return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Call this only after onCreateView has built a basic, smart or fleet page, because only those
	 * pages set both views it changes.
	 */
	public void setSuccessfullyPurchased() {
		mBuyBtnBg.setVisibility(View.GONE);
		mAccountInfoBtnBg.setVisibility(View.VISIBLE);
		mAccountInfoBtnBg.setOnClickListener(mClickListener);
	}
	
	/**
	 * Returns the last spinner choice, or 1 if none was made.
	 */
	public int getFleetCameraCount() {
		return mFleetSelectCameraCount;
	}
}

/*
 * Lets the user pick how many cameras a subscription covers, from one to three, shows the monthly
 * fees and optionally takes a referral code. The InAppBillingActivity passed to newInstance gets
 * Next-button updates through setNextStepBtnStatus, then reads the choice through
 * getCurChooseSubscription and getReferralCode. setCurMode must come before onCreateView because
 * initButtons reads it once. setSubscribingType touches the views, so it needs the view to exist
 * first. The plus and minus buttons change the count; setExtraCamerasButtonStatus clamps it and
 * updates the buttons, and extraCamerasFeeCalculation rewrites the fee lines.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import comb.blackvuec.InAppBillingActivity;
import comb.blackvuec.R;
import comb.gui.CustomEditTextDialog;

public class SubscriptionChoosePlan extends Fragment {
	
	private Bundle mBundle;
	private InAppBillingActivity mParentActivity = null;
	/**
	 * Plan type from setSubscribingType; 11, 12 and 13 match counts 1, 2 and 3 in the preset count
	 * and the Next-button check.
	 */
	private int mSubscribingType = 11;
	
	private View mFragmentView = null;
	
	/**
	 * Camera count chosen by the user, kept within 1..3 by setExtraCamerasButtonStatus.
	 */
	private int mCurChooseSubscription = 1;
	
	private Button mBtnCameraPlus = null;
	private Button mBtnCameraMinus = null;
	private TextView mBtnReferralCode = null;
	
	private TextView mTextViewChooseCameraCount = null;
	private TextView mTextViewSubscriptionFee = null;
	private TextView mTextViewExtraCameraFee = null;
	private TextView mTextViewTotalFee = null;
	
	private CustomEditTextDialog mCustomEditTextDialog = null;
	private String mReferralCode = "";
	
	/**
	 * 101 shows the referral code button and 102 hides it; other values keep the layout's own
	 * visibility.
	 */
	private int mCurMode = 0;
	
	public static SubscriptionChoosePlan newInstance(InAppBillingActivity activity) {
		SubscriptionChoosePlan fragment = new SubscriptionChoosePlan();
		fragment.mParentActivity = activity;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_subscription_choose_plan, container, false);
		mFragmentView = fragmentView;
		initButtons();
		
		return fragmentView;
	}
	
	public void setCurMode(int mode) {
		mCurMode = mode;
	}
	
	private void setExtraCamerasButtonStatus() {
		
		// The clamp runs before the label and buttons are updated, so a decrement from 1 shows 1
		// again.
		if (mCurChooseSubscription < 1) mCurChooseSubscription = 1;
		if (mCurChooseSubscription > 3) mCurChooseSubscription = 3;

		// Subscription
		mTextViewChooseCameraCount.setText(String.valueOf(mCurChooseSubscription));
		
		// Button Status
		if (mCurChooseSubscription == 1) {
			mBtnCameraMinus.setEnabled(false);
			mBtnCameraPlus.setEnabled(true);
		} else if (mCurChooseSubscription == 3) {
			mBtnCameraMinus.setEnabled(true);
			mBtnCameraPlus.setEnabled(false); 
		} else {
			mBtnCameraMinus.setEnabled(true);
			mBtnCameraPlus.setEnabled(true); 
		}
		
		// Pop up NEXT button status
		if (mSubscribingType == 11 && mCurChooseSubscription == 1) {
			mParentActivity.setNextStepBtnStatus(false);
		} else if (mSubscribingType == 12 && mCurChooseSubscription == 2) {
			mParentActivity.setNextStepBtnStatus(false);
		} else if (mSubscribingType == 13 && mCurChooseSubscription == 3) {
			mParentActivity.setNextStepBtnStatus(false);
		} else {
			mParentActivity.setNextStepBtnStatus(true);
		}
	}
	
	private void initButtons() {
		
		mTextViewChooseCameraCount = (TextView) mFragmentView.findViewById(R.id.text_subscription_count);
		mTextViewChooseCameraCount.setText(String.valueOf(mCurChooseSubscription));
		
		mTextViewSubscriptionFee = (TextView) mFragmentView.findViewById(R.id.text_subscription_fee);
		mTextViewSubscriptionFee.setText("11.99 USD" + getString(R.string.month));
		
		mTextViewExtraCameraFee = (TextView) mFragmentView.findViewById(R.id.text_user_select_extra_dashcams_fee);

		
		mTextViewTotalFee = (TextView) mFragmentView.findViewById(R.id.text_subscription_total_fee);
		
		
		// Minus Button
		mBtnCameraMinus = (Button) mFragmentView.findViewById(R.id.btn_subscription_minus);
		mBtnCameraMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The decrement comes first, so the fee calculation sees the count after
				// setExtraCamerasButtonStatus has clamped it.
				mCurChooseSubscription--;
				setExtraCamerasButtonStatus();
				extraCamerasFeeCalculation();
				
			}
		});
		
		// Plus Button
		mBtnCameraPlus = (Button) mFragmentView.findViewById(R.id.btn_subscription_plus);
		mBtnCameraPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				mCurChooseSubscription++;
				setExtraCamerasButtonStatus();
				extraCamerasFeeCalculation();
				
			}
		});
		
		// Referral Code Button
		mBtnReferralCode = (TextView) mFragmentView.findViewById(R.id.btn_referral_code);
		// mReferralCode is a field, so a rebuilt view shows any code already entered.
		if (mReferralCode.isEmpty()) {
			mBtnReferralCode.setText("+ " + getString(R.string.referral_code));
		} else {
			mBtnReferralCode.setText(getString(R.string.referral_code) + ": " + mReferralCode);
		}
		
		mBtnReferralCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				final View.OnClickListener btnPositiveclick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// An empty or null result clears the code and brings back the "+" label.
						mReferralCode = mCustomEditTextDialog.getEditText();
						
						if (mReferralCode==null || mReferralCode.isEmpty()) {
							mBtnReferralCode.setTextColor(0xff0095e0);
							mBtnReferralCode.setText("+ " + getString(R.string.referral_code));
						} else {
							mBtnReferralCode.setTextColor(0xff0095e0);
							mBtnReferralCode.setText(getString(R.string.referral_code) + ": " + mReferralCode);
						}
						
					}
				};
				
				// A fresh dialog is built on each click and prefilled with the current code.
				mCustomEditTextDialog = new CustomEditTextDialog(mParentActivity, -1,
						getString(R.string.referral_code), "", btnPositiveclick, true);
				mCustomEditTextDialog.setButtonText(getString(R.string.add), getString(R.string.str_no));
				mCustomEditTextDialog.setEditText(mReferralCode);
				// The empty check is off, so saving an empty field is allowed and clears the code.
				mCustomEditTextDialog.setEditTextEmptyCheck(false);
				mCustomEditTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mCustomEditTextDialog.show();
				
			}
		});
		
		if (mCurMode == 101) {
			mBtnReferralCode.setVisibility(View.VISIBLE);
		} else if (mCurMode == 102) {
			mBtnReferralCode.setVisibility(View.GONE);
		}
		
	}
	
	private void extraCamerasFeeCalculation() {
		String extraFeeText = mParentActivity.getString(R.string.none);
		Float totalFeeFloat = 11.99f;
		
		if (mCurChooseSubscription > 1) {
			extraFeeText = (mCurChooseSubscription-1) + " x 9.00 USD" + getString(R.string.month);
			// 11.99 covers one camera and each extra camera adds 9.00. For example, a count of 3
			// gives 2 x 9.00 + 11.99 = 29.99.
			totalFeeFloat = (9.0f * (float) (mCurChooseSubscription-1)) + 11.99f;
		}
		
		mTextViewExtraCameraFee.setText(extraFeeText);
		
		// The float total is turned into text in its default string form, with no fixed decimal
		// format.
		String totalText = totalFeeFloat + " USD" + getString(R.string.month);
		mTextViewTotalFee.setText(totalText);
	}
	
	public int getCurChooseSubscription() {
		return mCurChooseSubscription;
	}
	
	public String getReferralCode() {
		return mReferralCode;
	}
	
	@Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

    }
	
	public void setSubscribingType(int unlimitedDriverType) {
		mSubscribingType = unlimitedDriverType;
		// 11, 12 and 13 reset the count to 1, 2 and 3 and refresh both the buttons and the fees. 5
		// only refreshes the buttons, and 6, 7, 8 and 9 change nothing but the stored type.
		if (mSubscribingType == 6 || 
			mSubscribingType == 7) {
		} else if (mSubscribingType == 5) {
			setExtraCamerasButtonStatus();
		} else if (mSubscribingType == 9 || 
				mSubscribingType == 8) {
			// do nothing
		} else if (mSubscribingType == 11) {
			mCurChooseSubscription = 1;
			setExtraCamerasButtonStatus();
			extraCamerasFeeCalculation();
		} else if (mSubscribingType == 12) {
			mCurChooseSubscription = 2;
			setExtraCamerasButtonStatus();
			extraCamerasFeeCalculation();
		} else if (mSubscribingType == 13) {
			mCurChooseSubscription = 3;
			setExtraCamerasButtonStatus();
			extraCamerasFeeCalculation();
		} 
	}
}

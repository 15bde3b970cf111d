/*
 * Lets the user pick one of three camera cloud connection methods and reports the choice to the
 * host. Tapping an option stores its index, enables the Next button and restyles all three options
 * so only the chosen one looks selected. The host reads the index through getSelectedMethod and
 * supplies Next's click handling through setButtonClickListener.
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

public class ConnectToSelectSimOrHotspot extends Fragment{
	private Bundle mBundle;	
	private CameraConnectionActivity mParentActivity = null;
	private View.OnClickListener mBtnClickListener = null;
	private View mBtnNext = null;
	View mBlackVueSimBg = null;
	View m3rdPartySimBg = null;
	View mWifiHotspotBg = null;
	TextView mBlackVueSimTitle = null;
	TextView m3rdPartySimTitle = null;
	TextView mWifiHotspotTitle = null;
	ImageView mBlackVueSimIcon = null;
	ImageView m3rdPartySimIcon = null;
	ImageView mWifiHotspotIcon = null;
	// 0: BlackVue SIM, 1: 3rd-party SIM / LTE module, 2: Wi-Fi hotspot
	int mSelectMethod = -1;
	
	public static ConnectToSelectSimOrHotspot newInstance(CameraConnectionActivity context) {
		ConnectToSelectSimOrHotspot connectToSelectSimOrHotspot = new ConnectToSelectSimOrHotspot();
		connectToSelectSimOrHotspot.mParentActivity = context;
		return connectToSelectSimOrHotspot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	/**
	 * Must be called before onCreateView, which attaches the listener to Next once; a later call
	 * does not reach the button.
	 */
	public void setButtonClickListener(View.OnClickListener listener){
		mBtnClickListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_connect_to_cloud_lte, container, false);
		mBlackVueSimBg = layout.findViewById(R.id.btn_blackvue_sim);
		mBlackVueSimBg.setOnClickListener(mBtnConnectionMethodClickListener);
		m3rdPartySimBg = layout.findViewById(R.id.btn_lte_or_connectvity_modeul);
		m3rdPartySimBg.setOnClickListener(mBtnConnectionMethodClickListener);
		mWifiHotspotBg = layout.findViewById(R.id.btn_other_wifi_hotspot_device);
		mWifiHotspotBg.setOnClickListener(mBtnConnectionMethodClickListener);
		
		mBlackVueSimTitle = (TextView)layout.findViewById(R.id.text_blackvue_sim_card_title);
		m3rdPartySimTitle = (TextView)layout.findViewById(R.id.text_3rd_party_sim_card_title);
		mWifiHotspotTitle = (TextView)layout.findViewById(R.id.text_wifi_hotspot_title);
		
		mBlackVueSimIcon = (ImageView)layout.findViewById(R.id.image_blackvue_sim_card_icon);
		m3rdPartySimIcon = (ImageView)layout.findViewById(R.id.image_3rd_party_sim_card_icon);
		mWifiHotspotIcon = (ImageView)layout.findViewById(R.id.image_wifi_hotspot_icon);
		
		mBtnNext = layout.findViewById(R.id.btn_choose_cloud_connection_method_next);
		// Next starts disabled each time the view is built, so the host's handler can run only
		// after a method is tapped.
		mBtnNext.setEnabled(false);
		mBtnNext.setOnClickListener(mBtnClickListener);
		return layout;
	}

	/**
	 * Created by a field initializer, so the listener already exists when onCreateView hands it to
	 * the three options.
	 */
	View.OnClickListener mBtnConnectionMethodClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_blackvue_sim) {
				mSelectMethod = 0;
			} else if (id == R.id.btn_lte_or_connectvity_modeul) {
				mSelectMethod = 1;
			} else if (id == R.id.btn_other_wifi_hotspot_device) {
				mSelectMethod = 2;
			}
			// Next is enabled on the first tap and stays enabled, since every later tap also picks
			// a method.
			mBtnNext.setEnabled(true);
			setSelectConnectionMethod(mSelectMethod);
		}
	};
	
	/**
	 * Each view gets its "on" look only when its index equals method, so one call also switches
	 * off the previous choice. For example, method 1 activates only the third-party option's
	 * border, blue title and icon. A value outside 0..2 shows all three as off.
	 */
	private void setSelectConnectionMethod(int method){
		mBlackVueSimBg.setBackgroundResource(method == 0 ? R.drawable.border_connect_to_cloud_lte_btn_on : R.drawable.border_connect_to_cloud_lte_btn);
		m3rdPartySimBg.setBackgroundResource(method == 1 ? R.drawable.border_connect_to_cloud_lte_btn_on : R.drawable.border_connect_to_cloud_lte_btn);
		mWifiHotspotBg.setBackgroundResource(method == 2 ? R.drawable.border_connect_to_cloud_lte_btn_on : R.drawable.border_connect_to_cloud_lte_btn);
		
		mBlackVueSimTitle.setTextColor(getResources().getColor(method == 0 ? R.color.text_blue : R.color.text_default));
		m3rdPartySimTitle.setTextColor(getResources().getColor(method == 1 ? R.color.text_blue : R.color.text_default));
		mWifiHotspotTitle.setTextColor(getResources().getColor(method == 2 ? R.color.text_blue : R.color.text_default));

		mBlackVueSimIcon.setBackgroundResource(method == 0 ? R.drawable.icon_drawer_sim_guide_on : R.drawable.icon_drawer_sim_guide);
		m3rdPartySimIcon.setBackgroundResource(method == 1 ? R.drawable.img_3rd_party_sim_card_on : R.drawable.img_3rd_party_sim_card);
		mWifiHotspotIcon.setBackgroundResource(method == 2 ? R.drawable.img_setting_wifiud_on : R.drawable.img_setting_wifiud);
	}
	
	/**
	 * Returns 0, 1 or 2 once an option is tapped, and -1 before that.
	 */
	public int getSelectedMethod(){
		return mSelectMethod;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


}

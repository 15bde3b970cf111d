/*
 * Defines shared constants and small UI helpers: string keys, integer request and result codes,
 * speed unit codes, four guide popups and a speed label formatter. Each popup method inflates its
 * layout, wraps it in a title-less Dialog with a transparent inset background, connects the
 * layout's OK button to dismiss the dialog, and shows it at once. The popup methods and the
 * formatter keep no state between calls, so any one can be called alone from a running Activity.
 * The formatter's output depends on the unit fields, which are mutable statics.
 */
package comb.blackvuec.Configuration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

public class Configuration {
  public static final String PREF_OPER_TYPE     = "oper";
  public static final String PREF_OPER_PATH     = "path";
  public static final String PREF_STORAGE_MODE  = "storage";
  
  public static final String PREF_CONF_MODE     = "mode";
  public static final String PREF_DEVICE_IP     = "ip";
  public static final String PREF_DEVICE_PORT   = "port";
  
  public static final String PREF_DEVICE_MAC   = "mac";
  
  public static final String AUTH_ID			= "auth_id";
  public static final String AUTH_PASSWORD		= "auth_password";
  
  public static final int FW_CONF   = 1;
  public static final int UPGRADE_CONF    = 2;
  public static final int CONF_RECONNECT = 100;
  public static final int APP_CONF = 10;
  
  
  public static final String GOTO_FILELIST_BACK = "goto_filelist_back"; 
  public static final int GOTO_FILELIST_BACK_RESULT = 200000; 
  
  
  /**
   * Not final, so any code can reassign these unit codes, and getSpeedStringByUnit compares
   * against their current values.
   */
  public static int SPEED_UNIT_KM = 0;
  public static int SPEED_UNIT_MPH = 1;
  
  public static int RECKLESS_DRIVING_UNIT = 0;
  
  /*
   * DMS 운전자방향 가이드 
   */
  public static void showPopupDMSSettingGuide(final Activity activity) {	// 실행 중인 Activity 
	
	// If the running Activity has no view with this id, layout is null and inflate returns the
	// newly inflated popup view; given a non-null root, inflate attaches the popup to it and
	// returns that root instead.
	LinearLayout 	layout = (LinearLayout) activity.findViewById(R.id.popup_dms_setting_guide_bg);	
	LayoutInflater 	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.popup_dms_setting_guide, layout);	
	// Final so the anonymous click listener below can capture the dialog and dismiss it.
	final Dialog dmsSettingGuidePopup = new Dialog(activity);													// dialog popup 
	// Must run before setContentView, because Android rejects window feature requests once content
	// has been set.
	dmsSettingGuidePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

	ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);	// popup window 의 투명도 설정 
	// The transparent inset leaves a clear margin of PTA_Application.dpTopx(16) pixels on every
	// side of the dialog content.
	InsetDrawable margin = new InsetDrawable(colorDrawable, PTA_Application.dpTopx(16));
	dmsSettingGuidePopup.getWindow().setBackgroundDrawable(margin);
	
	dmsSettingGuidePopup.setContentView(view);
	// Set after setContentView: the width fills the window and the height fits the content, minus
	// the inset margin.
	dmsSettingGuidePopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	// The inflated layout must contain this OK button id, or the setOnClickListener call below
	// fails on a null view.
	View btn_popupclosok = view.findViewById(R.id.btn_dms_setting_guide_popup_ok);
	
	btn_popupclosok.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View view){
			dmsSettingGuidePopup.dismiss();
		}
	});
		
	// The dialog stays open until the OK button or another dismissal path closes it.
	dmsSettingGuidePopup.show();
	
  }
  
  /**
   * Same steps as the setting guide, with the detection guide's layout, background id and OK
   * button id.
   */
  public static void showPopupDMSDetectionGuide(final Activity activity) {	// 실행 중인 Activity 
		
	LinearLayout 	layout = (LinearLayout) activity.findViewById(R.id.popup_dms_detection_guide_bg);	
	LayoutInflater 	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.popup_dms_detection_guide, layout);	
	final Dialog dmsSettingGuidePopup = new Dialog(activity);													// dialog popup 
	dmsSettingGuidePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

	ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);	// popup window 의 투명도 설정 
	InsetDrawable margin = new InsetDrawable(colorDrawable, PTA_Application.dpTopx(16));
	dmsSettingGuidePopup.getWindow().setBackgroundDrawable(margin);
	
	dmsSettingGuidePopup.setContentView(view);
	dmsSettingGuidePopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	View btn_popupclosok = view.findViewById(R.id.btn_dms_detection_guide_popup_ok);
	
	btn_popupclosok.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View view){
			dmsSettingGuidePopup.dismiss();
		}
	});
		
	dmsSettingGuidePopup.show();
	
  }
  
  /**
   * Same steps as the setting guide, with the sensitivity guide's layout and ids.
   */
  public static void showPopupDMSSensitivityGuide(final Activity activity) {	// 실행 중인 Activity 
		
	LinearLayout 	layout = (LinearLayout) activity.findViewById(R.id.popup_dms_sensitivity_guide_bg);	
	LayoutInflater 	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.popup_dms_sensitivity_guide, layout);	
	final Dialog dmsSettingGuidePopup = new Dialog(activity);													// dialog popup 
	dmsSettingGuidePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

	ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);	// popup window 의 투명도 설정 
	InsetDrawable margin = new InsetDrawable(colorDrawable, PTA_Application.dpTopx(16));
	dmsSettingGuidePopup.getWindow().setBackgroundDrawable(margin);
	
	dmsSettingGuidePopup.setContentView(view);
	dmsSettingGuidePopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	View btn_popupclosok = view.findViewById(R.id.btn_dms_sensitivity_guide_popup_ok);
	
	btn_popupclosok.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View view){
			dmsSettingGuidePopup.dismiss();
		}
	});
		
	dmsSettingGuidePopup.show();
	
  }
  /**
   * Reuses the sensitivity guide's background id and OK button id but inflates the advancement
   * layout, so that layout must define btn_dms_sensitivity_guide_popup_ok.
   */
  public static void showPopupDMSSensitivityGuideAdvancement(final Activity activity) {	// 실행 중인 Activity 
	
	LinearLayout 	layout = (LinearLayout) activity.findViewById(R.id.popup_dms_sensitivity_guide_bg);	
	LayoutInflater 	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.popup_dms_sensitivity_guide_advancement, layout);	
	final Dialog dmsSettingGuidePopup = new Dialog(activity);													// dialog popup 
	dmsSettingGuidePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

	ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);	// popup window 의 투명도 설정 
	InsetDrawable margin = new InsetDrawable(colorDrawable, PTA_Application.dpTopx(16));
	dmsSettingGuidePopup.getWindow().setBackgroundDrawable(margin);
	
	dmsSettingGuidePopup.setContentView(view);
	dmsSettingGuidePopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	View btn_popupclosok = view.findViewById(R.id.btn_dms_sensitivity_guide_popup_ok);
	
	btn_popupclosok.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View view){
			dmsSettingGuidePopup.dismiss();
		}
	});
		
	dmsSettingGuidePopup.show();
	
  }
  
  /* 속도*/
  public static String getSpeedStringByUnit(Context context, int unit, int speed)
  {
	  // A speed of 0 yields the "off" string whatever the unit, so no number is shown.
	  if(speed==0){
		  return context.getString(R.string.off);
	  }else{
		  // Builds the label as the number followed by the unit string: unit 1 with speed 60 gives
		  // "60" plus the miles string, and an unknown unit such as 5 falls back to kilometers.
		  if (unit == Configuration.SPEED_UNIT_KM)
			  return speed + context.getString(R.string.kilometer);
		  else if(unit == Configuration.SPEED_UNIT_MPH)
			  return speed + context.getString(R.string.miles);
		  else
			  return speed + context.getString(R.string.kilometer);
	  }
	  
  }
}

/*
 * Shows the sign-up terms screen with four terms documents. Each document has its own WebView, a
 * TextView filled from a raw resource, an agree checkbox and a show checkbox that enlarges its
 * WebView, and an agree-all checkbox is kept in step with the four agree boxes. The confirm button
 * checks the agreements in a fixed order and stops at the first one missing with a dialog. Once
 * all four are agreed it opens a non-cancelable popup whose WebView loads a remote subscribe page
 * for the user's email and language. Closing the popup dismisses it and reports code 3 to the
 * host's LoginListener, so the host activity must implement that interface.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;
import comb.gui.CustomDialog;

import java.util.Locale;

public class TermsOfService extends Fragment {
	CheckBox agreeCheck_all;
	CheckBox agreeCheck_app;
	CheckBox agreeCheck_persnalInfo;
	CheckBox agreeCheck_lbs;
	CheckBox agreeCheck_privacy_use_range;
    /**
     * Each height is saved from the WebView's layout params when its show box is checked and
     * written back when it is unchecked. It stays 0 until the first expand.
     */
    int mHeight_web_terms_appService;
    int mHeight_web_terms_personalInfo;
    int mHeight_web_terms_privacy_use_range;
    int mHeight_web_terms_lbs;
	
	LoginListener listener;
	WebView web_terms_appService;
	WebView web_terms_personalInfo;
	WebView web_terms_lbs;
	WebView web_terms_privacy_use_range;

    /**
     * Stays null until the confirm button passes all four checks. Both close paths dismiss it, and
     * they can only run after it has been assigned and shown.
     */
    Dialog mNewsLetterSubscribePopup = null;
	
	private LoginActivity mActivity;
	private Bundle mBundle;
	String mEmail = "";
	
	/**
	 * mEmail is set only here, so this fragment has to be created through this factory. A plain
	 * constructor would leave mEmail ""; mActivity is also taken from the host in onAttach.
	 */
	public static TermsOfService newInstance( LoginActivity activity, String email) {
		TermsOfService fragment = new TermsOfService();
		fragment.mActivity = activity;
		fragment.mEmail = email;
		return fragment;	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_terms_of_service,  container, false);
		
		Button btn = (Button) view.findViewById( R.id.btn_terms_of_service );
		btn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in the order app, personal info, privacy use range, location. Only
				// the first unchecked box gets a dialog, and the click then returns without
				// building the popup.
				if( !agreeCheck_app.isChecked() ){
		       		CustomDialog ad = new CustomDialog(getActivity(), R.drawable.dinfo,"", getString(R.string.agree_please_terms_app),true, false);
		    		ad.setCancelable(false);
		    		ad.show();	
		    		return;
				}
				
				if( !agreeCheck_persnalInfo.isChecked() ){
		       		CustomDialog ad = new CustomDialog(getActivity(), R.drawable.dinfo,"", getString(R.string.agree_please_terms_personal_info),true, false);
		    		ad.setCancelable(false);
		    		ad.show();	
		    		return;
				}

                if( !agreeCheck_privacy_use_range.isChecked() ){
                    CustomDialog ad = new CustomDialog(getActivity(), R.drawable.dinfo,"", getString(R.string.personal_info_popup_msg),true, false);
                    ad.setCancelable(false);
                    ad.show();
                    return;
                }

				if( !agreeCheck_lbs.isChecked() ){
		       		CustomDialog ad = new CustomDialog(getActivity(), R.drawable.dinfo,"", getString(R.string.agree_please_terms_lbs),true, false);
		    		ad.setCancelable(false);
		    		ad.show();	
		    		return;
				}

                // The popup is built on the activity rather than the fragment view. The host
                // layout is found by id there, and the inflater comes from the activity's system
                // service.
                LinearLayout layout = (LinearLayout) mActivity.findViewById(R.id.popup_newsletter_subscribe_layout);

                LayoutInflater inflaterPopup = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // With a non-null root, inflate attaches the popup layout to that root and returns
                // the root. The findViewById calls below then search inside whichever view was
                // returned.
                View view = inflaterPopup.inflate(R.layout.popup_newsletter_subscribe,  layout);


                Button btn = (Button) view.findViewById(R.id.btn_newsletter_subscribe_close);
                btn.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses first so the popup is gone before the host handles code 3.
                        mNewsLetterSubscribePopup.dismiss();
                        listener.onButtonTouch(3);
                    }
                } );

                WebView webView = (WebView)view.findViewById(R.id.webview_newsletter_subscribe);
                // JavaScript is enabled because the remote subscribe page is loaded as an
                // interactive page.
                webView.getSettings().setJavaScriptEnabled(true);

                String curLang = Locale.getDefault().getLanguage();

                // The email is percent-encoded so characters such as '+' or '&' cannot break the
                // query; for example "user+1" becomes "user%2B1". lng is the default locale's
                // language code, such as "en".
                webView.loadUrl("https://newsletter-host.example/newsletter/newsletter-popup-android.html?email=" + Uri.encode(mEmail) +"&lng=" + curLang + "&os=android");
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // open:// links go to Chrome when it is installed, otherwise to the default browser
                        if (url.startsWith("open://")) {
                            url = url.replace("open://", "http://");

                            Uri mapUri = Uri.parse("googlechrome://navigate?url=" + url);
                            Intent intentMap = new Intent(Intent.ACTION_VIEW, mapUri);
                            // If no installed activity resolves the navigate URI, the intent's
                            // data is replaced with the plain http URL, so the default handler
                            // opens it instead.
                            if (intentMap.resolveActivity(mActivity.getPackageManager()) == null) {
                                intentMap.setData(Uri.parse(url));
                            }
                            mActivity.startActivity(intentMap);

                            // Returning true stops the popup WebView from loading the link itself,
                            // since an external activity already took it.
                            return true;
                        }else if( url.startsWith("close://")){
                            mNewsLetterSubscribePopup.dismiss();
                            listener.onButtonTouch(3);
                            return false;
                        }

                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                });
                mNewsLetterSubscribePopup = new Dialog(mActivity, com.facebook.R.style.Theme_AppCompat_Light_Dialog_Alert);
                mNewsLetterSubscribePopup.setContentView(view);
                mNewsLetterSubscribePopup.setTitle( getString(R.string.newsletter_desc1) );
                mNewsLetterSubscribePopup.setCancelable(false);
                mNewsLetterSubscribePopup.show();
			}
		});
		
    	// Declared final so all four touch listeners below can share it.
    	final ScrollView scroll_terms = (ScrollView) view.findViewById( R.id.scroller );
    	
    	web_terms_appService = (WebView)view.findViewById(R.id.webview_terms_appservice);
    	// On every action except ACTION_UP the ScrollView is told not to intercept, so a drag
    	// scrolls the WebView's own content. ACTION_UP gives interception back so the page scrolls
    	// again. Returning false leaves the event to the WebView's normal handling.
    	web_terms_appService.setOnTouchListener(new View.OnTouchListener() {
    	    public boolean onTouch(View v, MotionEvent event) {
    	    	if(event.getAction()==MotionEvent.ACTION_UP){
    				scroll_terms.requestDisallowInterceptTouchEvent(false);
    	    	}
    	    	else{
    				scroll_terms.requestDisallowInterceptTouchEvent(true);
    	    	}
    	        return false;
    	    }
    	});
    	
    	web_terms_personalInfo = (WebView)view.findViewById(R.id.webview_terms_personal_info);
    	web_terms_personalInfo.setOnTouchListener(new View.OnTouchListener() {
    	    public boolean onTouch(View v, MotionEvent event) {
    	    	if(event.getAction()==MotionEvent.ACTION_UP){
    				scroll_terms.requestDisallowInterceptTouchEvent(false);
    	    	}
    	    	else{
    				scroll_terms.requestDisallowInterceptTouchEvent(true);
    	    	}
    	        return false;
    	    }
    	});

        web_terms_privacy_use_range = (WebView)view.findViewById(R.id.webview_terms_privacy_use_range_info);
        web_terms_privacy_use_range.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    scroll_terms.requestDisallowInterceptTouchEvent(false);
                }
                else{
                    scroll_terms.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


    	web_terms_lbs = (WebView)view.findViewById(R.id.webview_terms_lbs);
    	web_terms_lbs.setOnTouchListener(new View.OnTouchListener() {
    	    public boolean onTouch(View v, MotionEvent event) {
    	    	if(event.getAction()==MotionEvent.ACTION_UP){
    				scroll_terms.requestDisallowInterceptTouchEvent(false);
    	    	}
    	    	else{
    				scroll_terms.requestDisallowInterceptTouchEvent(true);
    	    	}
    	        return false;
    	    }
    	});

    	// The show boxes resize their WebViews: checking saves the current height and sets
    	// getWebViewHeight(), and unchecking restores the saved value. All four boxes follow the
    	// same pattern, each with its own height field.
    	CheckBox cb_appService = (CheckBox) view.findViewById( R.id.check_terms_appservice_show );
    	cb_appService.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				if( cb.isChecked() ){
    	        	ViewGroup.LayoutParams lp = web_terms_appService.getLayoutParams();
    	        	mHeight_web_terms_appService = lp.height;
    	        	// Replaces the saved height with one computed from the screen, so the value
    	        	// saved in the line above is what a later uncheck restores.
    	        	lp.height = getWebViewHeight();
    	        	web_terms_appService.setLayoutParams(lp);
				} else {
    	        	ViewGroup.LayoutParams lp = web_terms_appService.getLayoutParams();
    	        	lp.height = mHeight_web_terms_appService;
    	        	web_terms_appService.setLayoutParams(lp);
				}
					
			}
		});
    	
    	CheckBox cb_personalInfo = (CheckBox) view.findViewById( R.id.check_terms_personal_info_show );
    	cb_personalInfo.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				if( cb.isChecked() ){
    	        	ViewGroup.LayoutParams lp = web_terms_personalInfo.getLayoutParams();
    	        	mHeight_web_terms_personalInfo = lp.height;
    	        	lp.height = getWebViewHeight();
    	        	web_terms_personalInfo.setLayoutParams(lp);
				} else {
    	        	ViewGroup.LayoutParams lp = web_terms_personalInfo.getLayoutParams();
    	        	lp.height = mHeight_web_terms_personalInfo;
    	        	web_terms_personalInfo.setLayoutParams(lp);
				}
					
			}
		});



        CheckBox cb_privacy_use_range = (CheckBox) view.findViewById( R.id.check_terms_privacy_use_range_show );
        cb_privacy_use_range.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                if( cb.isChecked() ){
                    ViewGroup.LayoutParams lp = web_terms_privacy_use_range.getLayoutParams();
                    mHeight_web_terms_privacy_use_range = lp.height;
                    lp.height = getWebViewHeight();
                    web_terms_privacy_use_range.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = web_terms_privacy_use_range.getLayoutParams();
                    lp.height = mHeight_web_terms_privacy_use_range;
                    web_terms_privacy_use_range.setLayoutParams(lp);
                }

            }
        });


		CheckBox cb_lbs = (CheckBox) view.findViewById( R.id.check_terms_lbss_show );			
		cb_lbs.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				if( cb.isChecked() ){
    	        	ViewGroup.LayoutParams lp = web_terms_lbs.getLayoutParams();
    	        	mHeight_web_terms_lbs = lp.height;
    	        	lp.height = getWebViewHeight();
    	        	web_terms_lbs.setLayoutParams(lp);
				} else {
    	        	ViewGroup.LayoutParams lp = web_terms_lbs.getLayoutParams();
    	        	lp.height = mHeight_web_terms_lbs;
    	        	web_terms_lbs.setLayoutParams(lp);
				}
					
			}
		});
		
		// Each agree box recomputes the agree-all box after a user click, so agree-all stays
		// checked only while all four are checked.
		agreeCheck_app = (CheckBox) view.findViewById( R.id.check_terms_app );			
		agreeCheck_app.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAgreeAll();		
			}
		});

		agreeCheck_persnalInfo = (CheckBox) view.findViewById( R.id.check_terms_personal_info );			
		agreeCheck_persnalInfo.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAgreeAll();		
			}
		});

        agreeCheck_privacy_use_range = (CheckBox) view.findViewById( R.id.check_terms_privacy_use_range_info );
        agreeCheck_privacy_use_range.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkAgreeAll();
            }
        });

		agreeCheck_lbs = (CheckBox) view.findViewById( R.id.check_terms_lbs );			
		agreeCheck_lbs.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAgreeAll();		
			}
		});
		
		agreeCheck_all = (CheckBox) view.findViewById( R.id.check_terms_all );
		agreeCheck_all.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pushes the agree-all state onto the four boxes. setChecked does not fire their
				// OnClickListeners, so checkAgreeAll is not called back from here.
				boolean isCheck = agreeCheck_all.isChecked();
				agreeCheck_app.setChecked(isCheck);
				agreeCheck_persnalInfo.setChecked(isCheck);
                agreeCheck_privacy_use_range.setChecked(isCheck);
				agreeCheck_lbs.setChecked(isCheck);			
			}
		});
		

		// Each document fills a TextView with text that the host activity's readTextRaw returns
		// for a raw resource. The matching WebView loads an HTML file from res/raw through the
		// android_res file URL.
		TextView tv_app = (TextView)view.findViewById(R.id.text_terms_app);
		tv_app.setText( mActivity.readTextRaw(R.raw.terms_app) );

		WebView webView_appService = (WebView)view.findViewById(R.id.webview_terms_appservice);
		// Loads into the same WebView that the touch listener and show box above were set on,
		// looked up again by the same id.
		webView_appService.loadUrl( "file:///android_res/raw/terms_app_htm.htm" );



		TextView tv_agreeAppTerms = (TextView)view.findViewById(R.id.text_agree_app);
		tv_agreeAppTerms.setText( getString(R.string.agree_terms_app) );

		TextView tv_personalInfo = (TextView)view.findViewById(R.id.text_terms_personal_info);
		tv_personalInfo.setText( mActivity.readTextRaw(R.raw.terms_persnalinfo) );

		WebView webView_personalInfo = (WebView)view.findViewById(R.id.webview_terms_personal_info);
		webView_personalInfo.loadUrl( "file:///android_res/raw/terms_persnalinfo_htm.htm" );

		TextView tv_agreePersonalInfoTerms = (TextView)view.findViewById(R.id.text_agree_personal_info);
		tv_agreePersonalInfoTerms.setText( getString(R.string.agree_terms_personal_info) );


        TextView tv_privacy_use_range = (TextView)view.findViewById(R.id.text_terms_privacy_use_range_info);
        tv_privacy_use_range.setText( mActivity.readTextRaw(R.raw.terms_persnalinfo) );

        WebView webView_privacy_use_range = (WebView)view.findViewById(R.id.webview_terms_privacy_use_range_info);
        webView_privacy_use_range.loadUrl( "file:///android_res/raw/terms_information_we_collect_and_why_htm.htm" );

        TextView tv_privacy_use_range_info = (TextView)view.findViewById(R.id.text_agree_privacy_policy_use_range_info);
        tv_privacy_use_range_info.setText( getString(R.string.personal_info_accept) );

		TextView tv_lbs = (TextView)view.findViewById(R.id.text_terms_lbs);
		tv_lbs.setText( mActivity.readTextRaw(R.raw.terms_lbs) );

		WebView webview_terms_lbs = (WebView)view.findViewById(R.id.webview_terms_lbs);
		webview_terms_lbs.loadUrl( "file:///android_res/raw/terms_lbs_htm.htm" );

		TextView tv_agreeLbsTerms = (TextView)view.findViewById(R.id.text_agree_lbs);
		tv_agreeLbsTerms.setText( getString(R.string.agree_terms_lbs));

		return view;
	}
	
	/**
	 * Returns the screen height minus 360dp converted to pixels. On a 1920px-tall screen at
	 * density 2.0, 360dp is 720px, so the result is 1200. A screen shorter than 360dp would give a
	 * negative height.
	 */
	private int getWebViewHeight(){
	    int payingAttentionAreaHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, getResources().getDisplayMetrics());
	    return getResources().getDisplayMetrics().heightPixels - payingAttentionAreaHeight;		
	}
	
	/**
	 * Only sets agree-all; it never changes the four individual boxes.
	 */
	private void checkAgreeAll(){
		if( agreeCheck_app.isChecked() &&
			agreeCheck_persnalInfo.isChecked() &&
            agreeCheck_lbs.isChecked() &&
            agreeCheck_privacy_use_range.isChecked()
                ){
			agreeCheck_all.setChecked(true);
		} else {
			agreeCheck_all.setChecked(false);
		}
	}
	
	/**
	 * Casts the host to LoginListener and takes it as mActivity when it is a LoginActivity.
	 * mActivity is therefore set even when the fragment is recreated without newInstance. A host
	 * that does not implement the listener makes the cast throw, and the exception is rethrown
	 * with the host's description.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			listener = (LoginListener) activity;
			if( activity instanceof LoginActivity ){
				mActivity = (LoginActivity) activity;
			}
		}
		catch( ClassCastException e ){
			throw new ClassCastException( activity.toString() + " must implement AccountPageListener");	
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
}

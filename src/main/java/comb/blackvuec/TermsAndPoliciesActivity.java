package comb.blackvuec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import comb.gui.ActionBar;

/*
 * 이용약관 및 정책 확인 화면 
 */
public class TermsAndPoliciesActivity extends AppCompatActivity {
	
	/*
	 * Fields
	 */
	private	ActionBar				mActionBar;
	
	@Override
	public void onCreate(Bundle pSavedInstanceState){
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.activity_terms_policies);
		// Must follow setContentView, since it looks up the action bar view, and must precede the
		// branches below that call mActionBar.setTitle.
		initActionBar();
		
		WebView		webView = (WebView)findViewById(R.id.webview_terms_policies);				
		Intent		intent = getIntent();
		String 		POST_ID = null;

		// Only ACTION_VIEW launches are read; any other launch leaves POST_ID null.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			POST_ID = uri.getQueryParameter("post_id");
		}
		// Turning null into an empty string keeps the compareTo calls from failing; an empty id
		// matches no branch, so the WebView stays blank and the title is left unchanged.
		if (POST_ID == null) {
			POST_ID = "";
		}

		// compareTo returning 0 means an exact match, so "01" or " 1" selects no document.
		if(POST_ID.compareTo("1") == 0){				/* 앱 이용 약관 */
			webView.loadUrl("file:///android_res/raw/terms_app_htm.htm");
			mActionBar.setTitle(getResources().getString(R.string.agree_terms));
		}else if(POST_ID.compareTo("2") == 0){			/* 앱 개인 정보 동의 */
			webView.loadUrl("file:///android_res/raw/terms_persnalinfo_htm.htm");
			mActionBar.setTitle(getResources().getString(R.string.terms_personal_info));
		}else if(POST_ID.compareTo("3") == 0){			/* 개인 정보 수집 정보 */
			webView.loadUrl("file:///android_res/raw/terms_information_we_collect_and_why_htm.htm");
			mActionBar.setTitle(getResources().getString(R.string.personal_info));
		}else if(POST_ID.compareTo("4") == 0){			/* 위치기반 서비스 이용약관 */
			webView.loadUrl("file:///android_res/raw/terms_lbs_htm.htm");
			mActionBar.setTitle(getResources().getString(R.string.terms_lbs));
		}else if(POST_ID.compareTo("10") == 0){			/* 이용약관 - 한글 */
			webView.loadUrl("file:///android_res/raw/terms_app_ko.htm");
			mActionBar.setTitle(getResources().getString(R.string.agree_terms));
		}
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				if(url.startsWith("open://")){								// open:// 링크는 http 로 바꿔 외부 앱으로 연다
					String appurl = url.replace("open://","http://");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appurl));
					view.getContext().startActivity(intent);
					return true;
				}else{
					return false;
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			
			@Override
			public void onPageFinished(WebView pView, String pUrl){} 
		});
	}
	
	/*
	 * initializing ActionBar
	 */
	private void initActionBar(){
		mActionBar = (ActionBar)findViewById(R.id.actionbar_termss_policies);					
		mActionBar.setHomeAction(new HomeAction());	
	}
	
	/*
	 * ActionBar inner classes
	 */
	private class HomeAction extends ActionBar.AbstractAction{						
		
		public HomeAction(){
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}
		
		@Override
		public void performAction(View view){
			// Closes this screen and returns to the previous activity on the back stack.
			finish();	
		}
		
	}

}

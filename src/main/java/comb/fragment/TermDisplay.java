/*
 * Shows one legal terms page in a WebView, picked by a term type and the device language, and
 * styled dark when the app is in dark mode. The caller sets the type with setTermType before the
 * view is built. onCreateView then picks the light or dark base URL, adds a file name built from
 * the type and language, and loads it.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.util.Locale;

public class TermDisplay extends Fragment {
	
	private Bundle mBundle;
	
	/**
	 * 101 selects terms_app, 102 terms_personalinfo1, 103 terms_personalinfo2 and 104 terms_lbs;
	 * any other value loads nothing.
	 */
	private int mTermType = 101;
	
	public static TermDisplay newInstance() {
		TermDisplay fragment = new TermDisplay();
		return fragment;
	}
	
	public void setTermType(int type) {
		mTermType = type;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_term_app_service, container, false);
		
		WebView webView = (WebView) fragmentView.findViewById(R.id.terms_webview);
		
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Links with the "open" scheme are rewritten to http and handed to an external
		        // viewer through ACTION_VIEW; returning true keeps them out of the WebView.
		        if (url.startsWith("open://")) {
		            // Open open:// links outside the WebView over http
		        	url = url.replace("open://", "http://");
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            view.getContext().startActivity(intent);
		            return true;
		        } else {
		            return false; // Let WebView handle other URLS
		        }
		    }
		    
		    @Override
			public void onPageFinished(WebView view, String url) {
		    	
			}
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		// Force dark is applied only when the WebView supports it and the app is in dark mode.
		if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
			
			if (PTA_Application.isDarkMode) {
				WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
			}
		}
		
		// Only eng, kor and jpn are kept; for example, a French locale gives "fra", which falls
		// back to "eng", so type 101 loads terms_app_eng.htm.
		String lang = Locale.getDefault().getISO3Language().toLowerCase();

		if (lang.compareTo("eng") != 0 && 
			lang.compareTo("kor") != 0 &&
			lang.compareTo("jpn") != 0) 
			lang = "eng";	// default
		
		String s3_Url = "https://terms-host.example/policy/";
		if (PTA_Application.isDarkMode) {
			s3_Url = "https://terms-host.example/policy-dark/";
		}
		
		
		// Each page name is the base URL plus a type-specific prefix, an underscore, the language
		// code and ".htm".
		if (mTermType == 101) {
			webView.loadUrl(s3_Url + "terms_app_" + lang + ".htm");
		} else if (mTermType == 102) {
			webView.loadUrl(s3_Url + "terms_personalinfo1_" + lang + ".htm");
		} else if (mTermType == 103) {
			webView.loadUrl(s3_Url + "terms_personalinfo2_" + lang + ".htm");
		} else if (mTermType == 104) {
			webView.loadUrl(s3_Url + "terms_lbs_" + lang + ".htm");
		}
		
		return fragmentView;
	}

	@Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

    }
}

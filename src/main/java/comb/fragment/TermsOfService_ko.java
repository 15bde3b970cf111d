/*
 * Shows the Korean app terms from a bundled HTML file in a WebView, with an agreement checkbox and
 * a confirm button. If the box is unchecked, the button opens an info dialog asking the user to
 * agree; if it is checked, the button calls LoginListener.onButtonTouch(3) on the host. onAttach
 * sets the listener, requires the host activity to implement LoginListener, and replaces the
 * activity passed to newInstance when the host is a LoginActivity.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;
import comb.gui.CustomDialog;

public class TermsOfService_ko extends Fragment {
	private Bundle mBundle;
	CheckBox agreeCheck_app;
	LoginListener listener;
	private LoginActivity mActivity;
    
    // use this as a factory when instantiating fragments
    public static TermsOfService_ko newInstance(LoginActivity activity, String debug) {
    	TermsOfService_ko fragment = new TermsOfService_ko();
        fragment.mActivity = activity;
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
		View rootView = inflater.inflate(R.layout.fragment_terms_of_service_ko, container, false);
		
		final Button button = (Button)rootView.findViewById(R.id.btn_terms_of_service);
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checkbox state is read when the button is clicked, so agreeCheck_app can be
				// assigned after this listener is set.
				boolean check_app = agreeCheck_app.isChecked();
				if (!check_app) {
					CustomDialog dialog = new CustomDialog(mActivity, R.drawable.dinfo, "", 
							getString(R.string.agree_please_terms_app), true, false);
					// With cancelable off, neither a back press nor a tap outside the dialog
					// closes it.
					dialog.setCancelable(false);
					dialog.show();
					
				} else {
					if (check_app) {
						// 3 is the code this page passes to the host when the user agrees.
						listener.onButtonTouch(3);
					}
				}
			}

		});

		agreeCheck_app = (CheckBox) rootView.findViewById(R.id.check_terms_app);
		agreeCheck_app.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		WebView mWebView_tusApp = null;
		mWebView_tusApp = (WebView) rootView.findViewById(R.id.webview_terms_appservice);
		// The android_res URL loads raw/terms_app_ko.htm from the app's own resources, so no
		// network is needed.
		mWebView_tusApp.loadUrl("file:///android_res/raw/terms_app_ko.htm");	// local

		TextView textView;

		textView = (TextView) rootView.findViewById(R.id.text_agree_app);
		textView.setText(getString(R.string.agree_terms_app));

		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            // If the host does not implement LoginListener, the cast fails and is rethrown as a
            // ClassCastException with a message naming the host.
            listener = (LoginListener)activity;
            if (activity instanceof LoginActivity) {
            	mActivity = (LoginActivity)activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AccountPageListener");
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}

/*
 * Builds the help screen by inflating the help layout and making its four text entries touchable:
 * tutorial article, video guide, contact us, and terms and conditions. Every touch on them goes to
 * the hosting activity, which must implement View.OnTouchListener, or the casts in onCreateView
 * throw ClassCastException.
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

public class Help extends Fragment {

	private Bundle mBundle;
	
    /**
     * Takes no arguments, so the fragment carries no state other than the saved-instance bundle
     * kept in onCreate.
     */
    public static Help newInstance() {
    	Help fragment = new Help();
    	return fragment;
    }
    
    public Help() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	View view = inflater.inflate(R.layout.fragment_help, container, false);
    	
    	TextView tutorialArticleText = (TextView) view.findViewById(R.id.text_help_tutorial_article);
    	// Enabling and making the entry clickable lets it receive touches so the activity's
    	// listener is called.
    	tutorialArticleText.setEnabled(true);
    	tutorialArticleText.setClickable(true);
    	// The same activity listener serves all four entries; onTouch receives the touched view,
    	// so the activity can tell them apart by id.
    	tutorialArticleText.setOnTouchListener((View.OnTouchListener) getActivity());
    	
    	TextView videoGuideText = (TextView) view.findViewById(R.id.text_help_video_guide);
    	videoGuideText.setEnabled(true);
    	videoGuideText.setClickable(true);
    	videoGuideText.setOnTouchListener((View.OnTouchListener) getActivity());
    	
    	TextView contactUsText = (TextView) view.findViewById(R.id.text_help_contact_us);
    	contactUsText.setEnabled(true);
    	contactUsText.setClickable(true);
    	contactUsText.setOnTouchListener((View.OnTouchListener) getActivity());
    	
    	TextView termsConditionsText = (TextView) view.findViewById(R.id.text_help_terms_conditions);
    	termsConditionsText.setEnabled(true);
    	termsConditionsText.setClickable(true);
    	termsConditionsText.setOnTouchListener((View.OnTouchListener) getActivity());
        
    	return view;
    }    
  
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}

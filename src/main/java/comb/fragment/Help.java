package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.R;

/**
 * Help screen with four tappable text rows. Their touches are handled by the host activity, not by
 * this fragment.
 */
public class Help extends Fragment {

	private Bundle mBundle;
	
    public static Help newInstance() {
    	Help fragment = new Help();
    	return fragment;
    }
    
    public Help() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is kept but never read in this class.
        this.mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.fragment_help, container, false);
    	
    	TextView txtTmp01 = (TextView) view.findViewById(R.id.text_help_tutorial_article);
    	txtTmp01.setEnabled(true);
    	txtTmp01.setClickable(true);
    	// The host activity must implement View.OnTouchListener. Otherwise this cast throws
    	// ClassCastException while the view is being built. All four rows share that single
    	// listener.
    	txtTmp01.setOnTouchListener((View.OnTouchListener) getActivity());
    	
    	TextView txtTmp02 = (TextView) view.findViewById(R.id.text_help_video_guide);
    	txtTmp02.setEnabled(true);
    	txtTmp02.setClickable(true);
    	txtTmp02.setOnTouchListener((View.OnTouchListener) getActivity());
    	
    	TextView txtTmp03 = (TextView) view.findViewById(R.id.text_help_contact_us);
    	txtTmp03.setEnabled(true);
    	txtTmp03.setClickable(true);
    	txtTmp03.setOnTouchListener((View.OnTouchListener) getActivity());
    	
    	TextView txtTmp04 = (TextView) view.findViewById(R.id.text_help_terms_conditions);
    	txtTmp04.setEnabled(true);
    	txtTmp04.setClickable(true);
    	txtTmp04.setOnTouchListener((View.OnTouchListener) getActivity());
        
    	return view;
    }    
  
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}

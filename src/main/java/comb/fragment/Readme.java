/*
 * Fragment that only inflates a fixed readme layout and returns it, with no listeners, data
 * loading or calls back to the activity.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.R;

public class Readme extends Fragment{
	private Bundle mBundle;

	static public Readme newInstance() {
		Readme f = new Readme();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The view is inflated with attachToRoot false, leaving the Fragment framework to add it
		// to the container.
		View view=inflater.inflate(R.layout.fragment_readme, container, false);

		return view;
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
	}
}

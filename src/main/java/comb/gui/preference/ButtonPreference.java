/*
 * Shows a preference row made of a single button, with the label supplied by setText and clicks
 * passed to a PreferenceOneButtonClickListener. The label is applied only when the row view is
 * created.
 */
package comb.gui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import comb.blackvuec.R;

public class ButtonPreference extends Preference implements android.view.View.OnClickListener {

	private Button mButtonDownload;
	private Context mContext;
	private String mButtonText;
	private PreferenceOneButtonClickListener mPreferenceOneButtonClickListener;

	public ButtonPreference(Context context) {
		this(context, null);
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Stored only; the label reaches the button in onCreateView, so set it before the row is
	 * created.
	 */
	public void setText(String text){		
		mButtonText = text;
	}

	public void setPreferenceOneButtonClickListener(
			PreferenceOneButtonClickListener button_listener) {
		mPreferenceOneButtonClickListener = button_listener;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the one-button row and makes this object the button's click listener.
		View myCustomView = layoutInflater.inflate(R.layout.one_button_preference, parent, false);
		mButtonDownload = (Button) myCustomView.findViewById(R.id.OnePreferenceButton);
		mButtonDownload.setOnClickListener(this);
		mButtonDownload.setText(mButtonText);
		return myCustomView;
	}

	@Override
	public void onClick(View arg0) {
		Toast.makeText(mContext, "you click me", Toast.LENGTH_SHORT);
		// Passes the clicked button view to the listener registered through
		// setPreferenceOneButtonClickListener.
		mPreferenceOneButtonClickListener.onOneButtonClick(arg0);
	}
}

/*
 * Shows a preference row with a main title and a subtitle, taken from a custom layout. Each line
 * is hidden when its string is empty. An optional main-title colour, set beforehand, is applied
 * each time the row view is bound.
 */
package comb.gui.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import comb.blackvuec.R;

public class TitlePreference extends Preference {

	public View mView = null;
	private Context mContext;
	private String mMainTitleStr;
	private String mSubTitleStr;
	private TextView mMainTitleView;
	private TextView mSubTitleView;
	private int mMainTitleColor = -1;
	private boolean mEnabled = true;

	public TitlePreference(Context context, String mainTitle, String subTitle) {
		super(context);
		mContext = context;
		mMainTitleStr = mainTitle;
		mSubTitleStr = subTitle;
		setLayoutResource(R.layout.custom_preference_title);
	}

	/*
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		mView = view;
		
		mMainTitleView = (TextView) view.findViewById(R.id.text_main_title);
		mSubTitleView = (TextView) view.findViewById(R.id.text_sub_title);
		// -1 means no colour was set, so the layout's own colour stays; an int colour of exactly
		// -1 (opaque white) is therefore never applied.
		if (mMainTitleColor != -1) {
			mMainTitleView.setTextColor(mMainTitleColor);
		}
		// GONE rather than INVISIBLE, so an empty title leaves no blank gap. Both strings must be
		// non-null, as they are stored from the constructor unchecked.
		if (mMainTitleStr.isEmpty() == false) {
			mMainTitleView.setVisibility(View.VISIBLE);
			mMainTitleView.setText(mMainTitleStr);
		} else {
			mMainTitleView.setVisibility(View.GONE);
		}

		if (mSubTitleStr.isEmpty() == false) {
			mSubTitleView.setVisibility(View.VISIBLE);
			mSubTitleView.setText(mSubTitleStr);
		} else {
			mSubTitleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only stored here; the colour shows on the next bind.
	 */
	public void setMainTitleColor(int color) {
		mMainTitleColor = color;
	}
}

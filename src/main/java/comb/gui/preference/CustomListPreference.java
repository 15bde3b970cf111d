/*
 * Shows a single-choice list in a custom dialog: each row has a radio button and a label from the
 * entries, and the chosen item is kept as mValue together with mCurrentSelectedIndex. There are
 * two modes. Without an OK button, tapping a row notifies the listener, stores the choice and
 * closes the dialog. With one, tapping only moves the selection and redraws the list. The
 * preference's own row gets a touch-blocking overlay when disabled, optional colors, a
 * special-type style and an optional info button. Because values are matched by index, the entries
 * and entry values must be parallel arrays.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import comb.blackvuec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Preference} that displays a list of entries as a dialog and
 * allows a single selection from the {@link #setEntryValues(CharSequence[])}
 * array.
 */
public class CustomListPreference extends DialogPreference implements
		DialogInterface.OnClickListener {

	public static final String LANGUAGE_US = "US";
    public static final String LANGUAGE_UK = "UK";
    public static final String LANGUAGE_KR = "KR";

	/**
	 * The label at index i goes with the value at index i; getView and setValueIndex both index
	 * these arrays by the same position.
	 */
	private CharSequence[] mEntries;
	private CharSequence[] mEntryValues;
	private CustomListAdapter mCustomListAdapter;
	private ListView mLiveView;
	private Context mContext = null;
	private Button mOkButton;
	private View mCancelButton;
	private TextView mTextViewDialogTitle;
	private TextView mTitleView;
	private TextView mSummaryView;
	private String mValue = null;
	/**
	 * Lets the first setValue call take effect even when the value equals mValue, for example when
	 * both are null.
	 */
	private boolean mValueSet;
	
	private Preference.OnPreferenceChangeListener preferenceListener = null;
	
	/**
	 * -1 means no selection, so no row's radio button is checked.
	 */
	private int mCurrentSelectedIndex = -1;
	private boolean mSpecialType = false;
	/**
	 * Picks the mode: false closes the dialog on the first row tap, true keeps it open and shows
	 * the OK button area.
	 */
	private boolean mShow_OkButton = false;
	/**
	 * Records the index from before the first tap in OK-button mode; it is written only while it
	 * is still -1.
	 */
	private int mOrgSelected = -1;
	private boolean mEnabled = true;
	private View mViewForDisable;

	/**
	 * -1 means no custom color is applied; since -1 is also the int value of opaque white, white
	 * cannot be chosen through setTextColor.
	 */
	private int mTitleTextColor = -1;
	private int mSummaryTextColor = -1;

	public CustomListPreference(Context context) {
		super(context);
		this.mContext = context;
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.custom_list_dialog_preference);
	}
	
	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.custom_list_dialog_preference);
	}
	
	public CustomListPreference(Context context, boolean specialType, boolean show_okBtn) {
		super(context);
		this.mContext = context;
		mSpecialType = specialType;
		mShow_OkButton = show_okBtn;
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.custom_list_dialog_preference);
	}

	private final float DISABLE_ALPHA = 0.3f;

	private String mTitle = null;

    private boolean mTitleShow = false;
    private boolean mShowInfoBtn = false;
    View.OnClickListener mInfoClickListener = null;
	
	/**
	 * The title is shown in the layout's own TextView, and the base dialog title is set blank.
	 */
	public void setDialogTitle(String title) {
		mTitle = title;
		super.setDialogTitle("");
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// A new adapter is built on each bind from the current entries, so the entries must be set
		// before the dialog opens.
		mCustomListAdapter = new CustomListAdapter(getContext(), R.layout.custom_list_view_row_layout_big, getEntriesList());

		mLiveView = (ListView) view.findViewById(R.id.list_custom_list_preference);
		mLiveView.setAdapter(mCustomListAdapter);
		
		if (mCurrentSelectedIndex != -1) {
			// Scrolls the list so the selected row is visible.
			mLiveView.setSelection(mCurrentSelectedIndex);
		}

		mTextViewDialogTitle = (TextView) view.findViewById(R.id.text_custom_list_preference_title);
		mTextViewDialogTitle.setText(mTitle);

		mOkButton = (Button) view.findViewById(R.id.custom_list_preference_ok_button);
		
		// The OK button's listener only dismisses the dialog, because row taps already store the
		// selection through setValueIndex.
		if (mShow_OkButton){
			View okBtnBgView = null;
			okBtnBgView = view.findViewById(R.id.custom_list_preference_ok_button_bg);
			okBtnBgView.setVisibility(View.VISIBLE);
		}
		
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		mCancelButton = view.findViewById(R.id.custom_list_preference_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; it leaves mValue and mCurrentSelectedIndex unchanged.
				getDialog().dismiss();
			}
		});
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		mTitleView = (TextView) view.findViewById(android.R.id.title);
		mSummaryView = (TextView) view.findViewById(android.R.id.summary);
		
		// When visible, the overlay consumes every touch, which stops clicks reaching the row
		// beneath it.
		mViewForDisable = view.findViewById(R.id.framelayout_disable);
		
		if (mViewForDisable != null) {
			mViewForDisable.setClickable(true);
			mViewForDisable.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			if (mEnabled)	mViewForDisable.setVisibility(View.GONE);
			else		mViewForDisable.setVisibility(View.VISIBLE);
		}
		
		if (mSpecialType) {
			// Colors are ARGB: a translucent light-gray background with opaque white text.
			view.setBackgroundColor(0x88f0f0f0);
			mTitleView.setTextColor(0xffffffff);
			mSummaryView.setTextColor(0xffffffff);
		}
		
		// A disabled row is dimmed to 0.3 alpha, and the custom text colors are applied only while
		// enabled.
		if (!mEnabled) {
			mTitleView.setAlpha(DISABLE_ALPHA);
			mSummaryView.setAlpha(DISABLE_ALPHA);
		}
		else {
			mTitleView.setAlpha(1.0f);
			mSummaryView.setAlpha(1.0f);

			if (mTitleTextColor != -1)
				mTitleView.setTextColor(mTitleTextColor);

			if (mSummaryTextColor != -1)
				mSummaryView.setTextColor(mSummaryTextColor);

		}

		// A row click goes through preferenceTouch to Preference.onClick(), which for a
		// DialogPreference opens the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferenceTouch();
			}
		});

        if (mShowInfoBtn) {
            Button in = (Button) view.findViewById(R.id.btn_custom_preference_info);
            in.setVisibility(View.VISIBLE);
            if (mInfoClickListener != null)
            	in.setOnClickListener(mInfoClickListener);
        }
	}
	
	private void preferenceTouch() {
		onClick();
	}

	@Override
	public void setEnabled(boolean enabled) {
		
		// The views exist only after onBindView; before that, only mEnabled is stored and the next
		// bind applies it.
		if (mTitleView != null && mSummaryView != null) {
			if (enabled) {
				mViewForDisable.setVisibility(View.GONE);
				mTitleView.setAlpha(1.0f);
				mSummaryView.setAlpha(1.0f);
			}
			else {
				mViewForDisable.setVisibility(View.VISIBLE);
				mTitleView.setAlpha(DISABLE_ALPHA);
				mSummaryView.setAlpha(DISABLE_ALPHA);
			}
		}
		
		mEnabled = enabled;
		
		super.setEnabled(enabled);
	}

	public void setTextColor(int titleColor, int summaryColor) {
		mTitleTextColor = titleColor;
		mSummaryTextColor = summaryColor;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}
	
	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		// don't show the standard ok/cancel buttons
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);

		super.onPrepareDialogBuilder(builder);
	}
	
	/**
	 * The index is not range-checked, so it must lie within mEntryValues. When no values are set,
	 * only the index is stored and no change is signalled.
	 */
	public void setValueIndex(int index) {
		mCurrentSelectedIndex = index;
		
		if ( mEntryValues != null ) {
			mValue = mEntryValues[index].toString();
			mValueSet = true;
			notifyChanged();
		}
	}
	
	public void setValue(String value) {		
		// Example: with values {"A","B"}, setValue("B") finds index 1 and calls setValueIndex(1),
		// which notifies. An unknown value is still stored in mValue, but the selection becomes -1
		// and nothing is notified.
		if (!TextUtils.equals(mValue, value) || !mValueSet) {
			mValue = value;
			mValueSet = true;

			int index = findIndexOfValue(value);
			if (index != -1)
				setValueIndex(index);
			else
				mCurrentSelectedIndex = -1;
		}
	}
	
	public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
		this.preferenceListener = onPreferenceChangeListener;
	}
	
	/**
	 * Sets the Entry value array
	 * 
	 * @param entryValues
	 *            to set
	 */
	public void setEntryValues(CharSequence[] entryValues) {
		mEntryValues = entryValues;
	}
	
	/**
	 * Gets the Entry values that populate the {@link ListView}
	 * 
	 * @return The Entry values array
	 */
	public CharSequence[] getEntryValues() {
		return mEntryValues;
	}
	
	/**
	 * Sets the {@link ListView} entries
	 * 
	 * @param entries
	 *            to set
	 */
	public void setEntries(CharSequence[] entries) {
		mEntries = entries;
	}
	
	/**
	 * Gets the {@link ListView} entries that will be present and corresponds to
	 * the Entry values
	 * 
	 * @return The entries array
	 */
	public CharSequence[] getEntries() {
		return mEntries;
	}

	private ArrayList<String> getEntriesList() {
		ArrayList<String> entryVal = new ArrayList<String>();

        CharSequence[] entry = getEntries();
        // getEntries() must not be null here, or the loop throws a NullPointerException.
        for (CharSequence c : entry) {
			entryVal.add(c.toString());
		}

        return entryVal;
    }

	/**
	 * The holder's position is updated each time the row is reused, so the click listener reads
	 * the row's current position.
	 */
	static class ViewHolder {
		int position;
		RadioButton radio;
		TextView label;
	}

	private class CustomListAdapter extends ArrayAdapter<String> {

		public CustomListAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String e;
			View row = convertView;

			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			CharSequence[] entry = getEntries();

			// Each entry must be a String instance; any other CharSequence makes this cast throw.
			e = (String) entry[position];

			if (row == null) {
				row = inflater.inflate(R.layout.custom_list_view_row_layout_big, null);

				View item = row.findViewById(R.id.name);
				TextView nameText = (TextView) item;

                item = row.findViewById(R.id.radio);
                final RadioButton radioButton = (RadioButton) item;

				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.radio = radioButton;
				viewHolder.label = nameText;
				viewHolder.position = position;
				row.setTag(viewHolder);

				nameText.setText(e);

				if (position == mCurrentSelectedIndex) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}

				// The click listener is attached only to newly inflated rows; it reads the
				// position from the tag, so it stays correct after the row is recycled.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ViewHolder holder = (ViewHolder) v.getTag();
						final int holderPosition = holder.position;

						if (!mShow_OkButton) {
							// The listener is told before setValueIndex runs, so getValue() inside
							// the callback still returns the old value; its boolean result is
							// ignored.
							if (preferenceListener != null)
								preferenceListener.onPreferenceChange(CustomListPreference.this, getEntryValues()[holderPosition].toString());
							setValueIndex(holderPosition);
							getDialog().dismiss();
						}
						else {
							if (mOrgSelected == -1)
								mOrgSelected = mCurrentSelectedIndex;

							setValueIndex(holderPosition);
							// Redraws the rows so the radio buttons follow the new
							// mCurrentSelectedIndex while the dialog stays open.
							mCustomListAdapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();

				holder.position = position;
				holder.label.setText(e);

				RadioButton radioButton = holder.radio;

				if (position == mCurrentSelectedIndex) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
			}
			return row;
		}
	} 

	public int findIndexOfValue(String value) {
		if (value != null && mEntryValues != null) {
			// The search runs backward, so with duplicates the last match wins: searching for "A"
			// in {"A","B","A"} returns 2.
			for (int i = mEntryValues.length - 1; i >= 0; i--) {
				if (mEntryValues[i].equals(value))
				{
					return i;
				}
			}
		}
		return -1;
	}

	public String getValue() {		
		return this.mValue;
	}

	public void showInfoButton(boolean showInfoBtn, View.OnClickListener infoClickListener) {
        mShowInfoBtn = showInfoBtn;
        mInfoClickListener = infoClickListener;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

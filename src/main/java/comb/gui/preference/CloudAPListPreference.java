/*
 * Presents a list preference whose dialog shows each entry beside a radio button and tracks the
 * chosen position in mCurrentSelectedIndex, which only the overridden setValueIndex updates.
 * Without the OK button, tapping an entry reports its value to the stored listener, stores it and
 * closes the dialog. With the OK button, taps only move the selection and redraw the list; the
 * positive button reports the current value and the negative button restores the selection from
 * before the first tap.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import comb.blackvuec.R;

import java.util.ArrayList;
import java.util.List;

public class CloudAPListPreference extends ListPreference implements DialogInterface.OnClickListener {

	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";


	private Context mContext = null;
	/**
	 * Kept here instead of in the superclass and called directly by the dialog handlers, so it
	 * must be set before the dialog is used.
	 */
	private Preference.OnPreferenceChangeListener preferenceListener = null;
	private CustomListAdapter mCustomListAdapter;//for dialog
	/**
	 * -1 means nothing selected yet; the radio buttons and the positive button both read this
	 * index.
	 */
	private int mCurrentSelectedIndex = -1;
	private boolean mSpecialType = false;//preference list 화면의 title, summary 텍스트 색을 white로. setting화면과 같도록 하기 위함
	private boolean mShow_OkButton = true;//false일때 dialog에서 OK button없음
	/**
	 * Index selected before the first tap in the current dialog, or -1 if nothing was tapped.
	 */
	private int mOrgSelected = -1;
	
	public CloudAPListPreference(Context context) {
		super(context);
		mContext = context;
	}
	public CloudAPListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public CloudAPListPreference(Context context, boolean spacialTyp, boolean ok_button) {
		super(context);
		mContext = context;
		mSpecialType = spacialTyp;
		mShow_OkButton = ok_button;
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if(mSpecialType){
			TextView titleView = (TextView)view.findViewById(android.R.id.title);
			titleView.setTextColor(Color.WHITE);
			TextView summaryView = (TextView)view.findViewById(android.R.id.summary);
			summaryView.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult){
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder){
		super.onPrepareDialogBuilder(builder);
		mCustomListAdapter = new CustomListAdapter(getContext(), R.layout.custom_list_view_row_layout, getEntriesList());

		if (mShow_OkButton == false) {
			builder.setAdapter(mCustomListAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("yViewer","click item : " + which);
					preferenceListener.onPreferenceChange(CloudAPListPreference.this, getEntryValues()[which].toString());
					setValueIndex(which);
					dialog.dismiss();
				}
			});
		}
		else {
			// Reset for each new dialog so a cancel rolls back only taps made in this dialog.
			mOrgSelected = -1;
			builder.setAdapter(mCustomListAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("yViewer","click item : " + which);
					// Only the first tap records the original index: with index 2 selected,
					// tapping 0 then 1 leaves mOrgSelected at 2 and the selection at 1, and the
					// negative button restores 2.
					if (mOrgSelected == -1) {
						mOrgSelected = mCurrentSelectedIndex;
					}
					setValueIndex(which);
				    // Redraws the rows so the checked radio button follows the new index.
				    mCustomListAdapter.notifyDataSetChanged();
				}
			});
			System.out.println(this.getEntry() + " " + this.getEntries()[0]);
			
			builder.setPositiveButton(mContext.getString(R.string.str_yes), this);
			builder.setNegativeButton(mContext.getString(R.string.str_no), this);
			builder.setNeutralButton(mContext.getString(R.string.rescan), this);
		}
	}

	/**
	 * BUTTON1 is the positive button and BUTTON2 the negative; the neutral rescan button has no
	 * branch here.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if ( which == AlertDialog.BUTTON1 )
		{
			// Needs a selection made through setValueIndex, since the tracked index starts at -1.
			preferenceListener.onPreferenceChange(this, getEntryValues()[mCurrentSelectedIndex].toString());
			
		}
		else if ( which == AlertDialog.BUTTON2)
		{
			if (mOrgSelected != -1) {
				// The stored value and the tracked index are both rolled back.
				setValueIndex(mOrgSelected);
			}
		}
	}

	public void setValueIndex(int index)
	{
		super.setValueIndex(index);
		mCurrentSelectedIndex = index;
	}

	public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
		preferenceListener = onPreferenceChangeListener;
	}

	private ArrayList<String> getEntriesList(){
		ArrayList<String> list = new ArrayList<String>();
		CharSequence[] array = this.getEntries();
		for(CharSequence name : array){
			list.add(name.toString());
		}

		return list;
	}

	private class CustomListAdapter extends ArrayAdapter<String>{

		public CustomListAdapter(Context context, int resource,List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView,	ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Row text is read from the preference entries by position, so rows line up with the
			// entry values.
			String name = (String) getEntries()[position];

			if(v == null){
				v = vi.inflate(R.layout.custom_list_view_row_layout, null);
				TextView nameView = (TextView)v.findViewById(R.id.name);
				RadioButton tmp_radio = (RadioButton)v.findViewById(R.id.radio);

				ViewHolder tmp_holder = new ViewHolder();
				tmp_holder.radio = tmp_radio;
				tmp_holder.label = nameView;
				v.setTag(tmp_holder);

				nameView.setText(name);

				// Both branches set the checked state because a recycled row keeps the state of
				// the entry it last showed.
				if (position == mCurrentSelectedIndex)
				{
					tmp_radio.setChecked(true);
				}
				else
				{
					tmp_radio.setChecked(false);
				}
			}else{
				ViewHolder tmp_holder = (ViewHolder) v.getTag();

				TextView nameView = tmp_holder.label;
				RadioButton tmp_radio = tmp_holder.radio;

				nameView.setText(name);

				if (position == mCurrentSelectedIndex)
				{
					tmp_radio.setChecked(true);
				}
				else
				{
					tmp_radio.setChecked(false);
				}
			}

			return v;
		}
	}

	/**
	 * Holds a row's label and radio button in its view tag so recycled rows skip the lookups.
	 */
	static class ViewHolder{
		TextView label;
		RadioButton radio;
	}

}

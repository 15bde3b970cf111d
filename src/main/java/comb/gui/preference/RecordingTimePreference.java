/*
 * Shows five video quality choices as a settings row, each with an estimated recording time and
 * bitrate, and stores the chosen one as a persisted int. onBindView finds the five choice
 * backgrounds and tags each with a quality index from 0 (Extreme) to 4 (Economy). It then restores
 * any cached text, loads the size table from the assets JSON and marks the stored selection.
 * Releasing a touch on a background stores its tag and redraws the selection. setSDCardCapacity
 * and setChannels both feed caculationRecordingTime, which does nothing until capacity, channels
 * and the table are all known, so the table from onBindView must be loaded first.
 */
package comb.gui.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import comb.blackvuec.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the touch listener for all five backgrounds; the tag on the touched view
 * tells them apart.
 */
public final class RecordingTimePreference extends Preference implements View.OnTouchListener {

    private Context mContext;
    private View mViewRecordingTime = null;
    private View mViewChannels = null;
    BottomSheetDialog mSDCardCapacityPopup = null;
    private View mViewEconomyBg = null;
    private View mViewNormalBg = null;
    private View mViewHighBg = null;
    private View mViewHighestBg = null;
    private View mViewExtremeBg = null;
    private TextView mTextViewRecordingTime_Extreme = null;
    private TextView mTextViewRecordingTime_Highest = null;
    private TextView mTextViewRecordingTime_High = null;
    private TextView mTextViewRecordingTime_Normal = null;
    private TextView mTextViewRecordingTime_Economy = null;
    private TextView mTextViewBitrate_Extreme = null;
    private TextView mTextViewBitrate_Highest = null;
    private TextView mTextViewBitrate_High = null;
    private TextView mTextViewBitrate_Normal = null;
    private TextView mTextViewBitrate_Economy = null;
    private TextView mTextViewTitleBitrate = null;
    /**
     * Cached display strings outlive the views, so each onBindView shows values computed earlier;
     * an empty string means not yet computed, and the layout's own text stays.
     */
    private String mRecordingTimeStr_Extreme = "";
    private String mRecordingTimeStr_Highest = "";
    private String mRecordingTimeStr_High = "";
    private String mRecordingTimeStr_Normal = "";
    private String mRecordingTimeStr_Economy = "";
    private String mBitrateStr_Extreme = "";
    private String mBitrateStr_Highest = "";
    private String mBitrateStr_High = "";
    private String mBitrateStr_Normal = "";
    private String mBitrateStr_Economy = "";
    private String mTitleBitrate = "";
    /**
     * -1 means unset; otherwise an exponent index, where the card size is 2^(value+6) GiB, so 0
     * gives 64 GiB and 1 gives 128 GiB.
     */
    private int mSDCardCapacity = -1;
    /**
     * -1 means unset; otherwise the channel count minus one, so 0 selects the "1CH" table entry.
     */
    private int mChannels = -1;
    /**
     * Parsed asset table, null until onBindView runs or when reading or parsing fails, which
     * blocks every recalculation.
     */
    private JSONObject mSizeInfoObject = null;
    /**
     * Quality index matching the view tags; the default 1 is the Highest background.
     */
    private int mSelectedVideoQuality = 1;

    public RecordingTimePreference(Context context) {
        super(context, null);

        mContext = context;
        setLayoutResource(R.layout.custom_preference_recording_time);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The tags are the values that are persisted and compared in setSelectVideoQualityUI, so
        // changing them changes the meaning of stored settings.
        mViewEconomyBg = view.findViewById(R.id.view_recording_time_select_economy_bg);
        mViewEconomyBg.setTag(4);
        mViewNormalBg = view.findViewById(R.id.view_recording_time_select_normal_bg);
        mViewNormalBg.setTag(3);
        mViewHighBg = view.findViewById(R.id.view_recording_time_select_high_bg);
        mViewHighBg.setTag(2);
        mViewHighestBg = view.findViewById(R.id.view_recording_time_select_highest_bg);
        mViewHighestBg.setTag(1);
        mViewExtremeBg = view.findViewById(R.id.view_recording_time_select_extreme_bg);
        mViewExtremeBg.setTag(0);

        mTextViewTitleBitrate = view.findViewById(R.id.text_recording_time_select_title_bitrate);
        if(!mTitleBitrate.isEmpty())
        {
            mTextViewTitleBitrate.setText(mTitleBitrate);
        }

        mTextViewRecordingTime_Economy = view.findViewById(R.id.text_recording_time_select_economy_hours);
        mTextViewRecordingTime_Normal = view.findViewById(R.id.text_recording_time_select_normal_hours);
        mTextViewRecordingTime_High = view.findViewById(R.id.text_recording_time_select_high_hours);
        mTextViewRecordingTime_Highest = view.findViewById(R.id.text_recording_time_select_highest_hours);
        mTextViewRecordingTime_Extreme = view.findViewById(R.id.text_recording_time_select_extreme_hours);
        mTextViewBitrate_Economy = view.findViewById(R.id.text_recording_time_select_economy_bitrate);
        mTextViewBitrate_Normal = view.findViewById(R.id.text_recording_time_select_normal_bitrate);
        mTextViewBitrate_High = view.findViewById(R.id.text_recording_time_select_high_bitrate);
        mTextViewBitrate_Highest = view.findViewById(R.id.text_recording_time_select_highest_bitrate);
        mTextViewBitrate_Extreme = view.findViewById(R.id.text_recording_time_select_extreme_bitrate);

        // Only non-empty cached values are written, so fresh views keep layout defaults until a
        // calculation has run.
        if(!mRecordingTimeStr_Economy.isEmpty())
        {
            mTextViewRecordingTime_Economy.setText(mRecordingTimeStr_Economy);
        }
        if(!mRecordingTimeStr_Normal.isEmpty())
        {
            mTextViewRecordingTime_Normal.setText(mRecordingTimeStr_Normal);
        }
        if(!mRecordingTimeStr_High.isEmpty())
        {
            mTextViewRecordingTime_High.setText(mRecordingTimeStr_High);
        }
        if(!mRecordingTimeStr_Highest.isEmpty())
        {
            mTextViewRecordingTime_Highest.setText(mRecordingTimeStr_Highest);
        }
        if(!mRecordingTimeStr_Extreme.isEmpty())
        {
            mTextViewRecordingTime_Extreme.setText(mRecordingTimeStr_Extreme);
        }

        if(!mBitrateStr_Economy.isEmpty())
        {
            mTextViewBitrate_Economy.setText(mBitrateStr_Economy);
        }
        if(!mBitrateStr_Normal.isEmpty())
        {
            mTextViewBitrate_Normal.setText(mBitrateStr_Normal);
        }
        if(!mBitrateStr_High.isEmpty())
        {
            mTextViewBitrate_High.setText(mBitrateStr_High);
        }
        if(!mBitrateStr_Highest.isEmpty())
        {
            mTextViewBitrate_Highest.setText(mBitrateStr_Highest);
        }
        if(!mBitrateStr_Extreme.isEmpty())
        {
            mTextViewBitrate_Extreme.setText(mBitrateStr_Extreme);
        }

        mViewEconomyBg.setOnTouchListener(this);
        mViewNormalBg.setOnTouchListener(this);
        mViewHighBg.setOnTouchListener(this);
        mViewHighestBg.setOnTouchListener(this);
        mViewExtremeBg.setOnTouchListener(this);

        // Returning true consumes every touch on the surrounding background, so taps between the
        // choices do nothing.
        view.findViewById(R.id.view_recording_time_select_bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The table is read again on every bind.
        mSizeInfoObject = readRecordingTimeJson();

        // The stored value wins over the field, and the field only serves as the default when
        // nothing is stored yet.
        if(shouldPersist())
        {
            mSelectedVideoQuality = getPersistedInt(mSelectedVideoQuality);
        }
        setSelectVideoQualityUI(mSelectedVideoQuality);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        // Selection happens on release only; returning true for every action, including
        // ACTION_DOWN, is what keeps the later ACTION_UP coming to this listener.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            mSelectedVideoQuality = (int)v.getTag();
            setSelectVideoQualityUI((int)v.getTag());

            if(shouldPersist())
            {
                persistInt((int)v.getTag());
            }

            // notifyChanged asks the preference to be redrawn, and the next bind reads back the
            // value just persisted.
            notifyChanged();
        }

        return true;
    }

    /**
     * Updates only the field, with no UI change; it takes effect at the next bind, and only as the
     * default when no value is persisted.
     */
    public void setSelectedVideoQuality(int selectedvideoquality)
    {
        mSelectedVideoQuality = selectedvideoquality;
    }

    /**
     * Each background is selected only when its tag equals the argument, so an index from 0 to 4
     * selects exactly one and any other value clears all five.
     */
    private void setSelectVideoQualityUI(int selectedvideoquality)
    {
        boolean select_Economy = false;
        boolean select_Normal = false;
        boolean select_High   = false;
        boolean select_Highest = false;
        boolean select_Extreme = false;
        if((int)mViewEconomyBg.getTag() == selectedvideoquality)
            select_Economy = true;
        if((int)mViewNormalBg.getTag() == selectedvideoquality)
            select_Normal = true;
        if((int)mViewHighBg.getTag() == selectedvideoquality)
            select_High = true;
        if((int)mViewHighestBg.getTag() == selectedvideoquality)
            select_Highest = true;
        if((int)mViewExtremeBg.getTag() == selectedvideoquality)
            select_Extreme = true;

        if(mViewEconomyBg != null)
        {
            mViewEconomyBg.setSelected(select_Economy);
        }
        if(mViewNormalBg != null)
        {
            mViewNormalBg.setSelected(select_Normal);
        }
        if(mViewHighBg != null)
        {
            mViewHighBg.setSelected(select_High);
        }
        if(mViewHighestBg != null)
        {
            mViewHighestBg.setSelected(select_Highest);
        }
        if(mViewExtremeBg != null)
        {
            mViewExtremeBg.setSelected(select_Extreme);
        }
    }

    /**
     * Each setter triggers a recalculation, so the order of the two calls does not matter; the
     * second one produces the values.
     */
    public void setSDCardCapacity(int capacity)
    {
        mSDCardCapacity = capacity;
        caculationRecordingTime();
    }

    public void setChannels(int channels)
    {
        mChannels = channels;
        caculationRecordingTime();
    }

    public void setTouchRecordingTime(int type)
    {
    }

    /**
     * Computes minutes of recording per quality from card size, reserved space and per-minute
     * size, then writes both the cached strings and the text views.
     */
    private void caculationRecordingTime()
    {
        if(mSDCardCapacity != -1 &&
                mChannels != -1 &&
                mSizeInfoObject != null)
        {
            // Concatenation runs left to right, so the int addition happens first: mChannels 1
            // gives 1 + 1 = 2 and the key "2CH".
            String key_Channels = mChannels + 1 + "CH";

            // For mSDCardCapacity 0: 2^6 = 64, times 1024^3 gives 68719476736 bytes.
            long sdCardCapacity = (long)(Math.pow(2.0, (double)(mSDCardCapacity + 6)) * 1024.0 * 1024.0 * 1024.0);
            try {
                // #1. Get size info for each quality.
                JSONObject sizeInfoObject = mSizeInfoObject.getJSONObject(key_Channels);
                JSONObject Extreme = sizeInfoObject.getJSONObject("Extreme");
                JSONObject Highest = sizeInfoObject.getJSONObject("Highest");
                JSONObject High = sizeInfoObject.getJSONObject("High");
                JSONObject Normal = sizeInfoObject.getJSONObject("Normal");
                JSONObject Economy = sizeInfoObject.getJSONObject("Economy");

                // #2. Caculation recording time.
                int recordingTime_Extreme = (int)((sdCardCapacity - Extreme.getLong("spare_size"))/(Extreme.getLong("record_per_minute")));
                int recordingTime_Highest = (int)((sdCardCapacity - Highest.getLong("spare_size"))/(Highest.getLong("record_per_minute")));
                int recordingTime_High = (int)((sdCardCapacity - High.getLong("spare_size"))/(High.getLong("record_per_minute")));
                int recordingTime_Normal = (int)((sdCardCapacity - Normal.getLong("spare_size"))/(Normal.getLong("record_per_minute")));
                int recordingTime_Economy = (int)((sdCardCapacity - Economy.getLong("spare_size"))/(Economy.getLong("record_per_minute")));

                // The field and the title view are both updated here.
                if (mChannels == 0) {
                    mTitleBitrate = "Bitrate (F)";
                }
                else if (mChannels == 1) {
                    mTitleBitrate = "Bitrate (F/R)";
                }
                else {
                    mTitleBitrate = "Bitrate (F/R/O)";
                }
                // This needs the views from onBindView; the non-null table proves a bind has
                // happened.
                mTextViewTitleBitrate.setText(mTitleBitrate);

                // Each quality follows the same pattern, caching the string and setting it on its
                // view.
                mRecordingTimeStr_Economy = getRecordingTimeStr(recordingTime_Economy);
                mTextViewRecordingTime_Economy.setText(mRecordingTimeStr_Economy);
                mBitrateStr_Economy = Economy.getString("bit_rate") + " Mbps";
                mTextViewBitrate_Economy.setText(mBitrateStr_Economy);

                mRecordingTimeStr_Normal = getRecordingTimeStr(recordingTime_Normal);
                mTextViewRecordingTime_Normal.setText(mRecordingTimeStr_Normal);
                mBitrateStr_Normal = Normal.getString("bit_rate") + " Mbps";
                mTextViewBitrate_Normal.setText(mBitrateStr_Normal);

                mRecordingTimeStr_High = getRecordingTimeStr(recordingTime_High);
                mTextViewRecordingTime_High.setText(mRecordingTimeStr_High);
                mBitrateStr_High = High.getString("bit_rate") + " Mbps";
                mTextViewBitrate_High.setText(mBitrateStr_High);

                mRecordingTimeStr_Highest = getRecordingTimeStr(recordingTime_Highest);
                mTextViewRecordingTime_Highest.setText(mRecordingTimeStr_Highest);
                mBitrateStr_Highest = Highest.getString("bit_rate") + " Mbps";
                mTextViewBitrate_Highest.setText(mBitrateStr_Highest);

                mRecordingTimeStr_Extreme = getRecordingTimeStr(recordingTime_Extreme);
                mTextViewRecordingTime_Extreme.setText(mRecordingTimeStr_Extreme);
                mBitrateStr_Extreme = Extreme.getString("bit_rate") + " Mbps";
                mTextViewBitrate_Extreme.setText(mBitrateStr_Extreme);
            }
            catch (JSONException e)
            {
            }
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and parses it as UTF-8 JSON; an I/O
     * or parse failure prints the stack trace and returns null.
     */
    public JSONObject readRecordingTimeJson()
    {

        try {

            InputStream is = mContext.getAssets().open("recordingtime.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");

            return new JSONObject(json);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * Turns minutes into text: with at least one hour, the minutes are dropped, so 1500 gives
     * hours 25 and day 1, shown as "25h (1d)"; under an hour, 45 gives "45m (0d)".
     */
    private String getRecordingTimeStr(int recordingTime)
    {
        int hours = recordingTime/60;
        int minutes = recordingTime%60;
        int day = hours/24;
        mContext.getResources().getString(R.string.s_min);
        mContext.getResources().getString(R.string.s_hours);
        mContext.getResources().getString(R.string.s_day);
        if(hours > 0) {
            return String.valueOf(hours) + "h (" + String.valueOf(day) + "d)";
        }
        else {
            return String.valueOf(minutes) + "m (" + String.valueOf(day) + "d)";
        }
    }

}

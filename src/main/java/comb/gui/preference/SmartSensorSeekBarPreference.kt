/*
 * A settings row with a seek bar for choosing a level. Seek bar progress maps to a stored level
 * one higher, so progress 0 is level 1. The setters only store values, and onBindView copies them
 * into the row's views, so they should be called before the row is bound. Seek bar moves update
 * currentValue and report to the SmartSensorSeekBarListener. While disabled, the listener is told
 * 0 instead of the level.
 */
package comb.gui.preference

import android.content.Context
import android.preference.Preference
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import comb.android.etc.INIFile
import comb.blackvuec.PTA_Application
import comb.blackvuec.R

class SmartSensorSeekBarPreference(context: Context) : Preference(context), SeekBar.OnSeekBarChangeListener {
    var mContext: Context?
    private var mView: View? = null

    private var mTitleView: TextView? = null
    private var mSummaryView: TextView? = null
    private var mLevelTextView: TextView? = null
    private var mLevelSummaryView: TextView? = null

    private var mSeekBar: SeekBar? = null

    private var mTitle = ""
    private var mSummary = ""
    private var mLevelText = arrayOf<String>()
    private var mLevelSummary = arrayOf<String>()
    private var mEnabled = false


    private var iniConfig: INIFile? = null

    private var mListener: SmartSensorSeekBarListener? = null

    private var mSeekBarListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * -1 means not yet set, and the first bind turns it into 0. Otherwise it holds progress + 1.
     */
    var currentValue = -1
    private var mDefaultValue = 1
    private var mMessage = ""

    private var mMessageView: TextView? = null

    private var mMarginTop = -1
    private var mMarginBottom = -1

    override fun onBindView(view: View?) {
        super.onBindView(view)
        mView = view

        // With currentValue 3, pos becomes 2, so the bar shows progress 2 and the label reads
        // mLevelText[2]. A value of 0 clamps pos to 0.
        if (currentValue == -1) {
            currentValue = 0
        }

        mTitleView = view?.findViewById(R.id.title)
        if (mTitle.isNotEmpty()) {
            mTitleView?.setText(mTitle)
        }

        mSummaryView = mView?.findViewById(R.id.summary)
        if (mSummary.isNotEmpty()) {
            mSummaryView?.setText(mSummary)
        }

        mSeekBar = mView?.findViewById(R.id.seek_bar)

        // Seek bar position is one below the stored level
        var pos = currentValue
        pos--

        if (pos < 0) {
            pos = 0
        }

        mSeekBar?.setOnSeekBarChangeListener(this)
        mSeekBar?.progress = pos
        mLevelTextView = mView?.findViewById(R.id.text_smart_sensor_level)
        // The level name appears only when enabled and when mLevelText has an entry at pos.
        // Otherwise the label shows "-" in the disabled grey.
        if (mEnabled && mLevelText.size > pos) {
            mLevelTextView?.text =  String.format(mContext!!.getString(R.string.s_level_s), mLevelText[pos])
            mLevelTextView?.setTextColor(mContext!!.getColor(R.color.blue1))
        }
        else
        {
            mLevelTextView?.text =  String.format(mContext!!.getString(R.string.s_level_s), "-")
            mLevelTextView?.setTextColor(mContext!!.getColor(R.color.gray1_dis))
        }

        mLevelSummaryView = mView?.findViewById(R.id.text_smart_sensor_summary)

        // Both fallback branches hide the summary, whether the row is disabled or the array is too
        // short.
        if (mEnabled && mLevelSummary.size > pos) {
            mLevelSummaryView?.text = mLevelSummary[pos]
            mLevelSummaryView?.visibility = View.VISIBLE
        }
        else if(!mEnabled)
        {
            mLevelSummaryView?.visibility = View.GONE
        }
        else
        {
            mLevelSummaryView?.visibility = View.GONE
        }

        mMessageView = mView?.findViewById(R.id.message_text);

        // An empty message hides its view, so no blank gap is left in the row.
        if(mMessage.isEmpty())
        {
            mMessageView?.visibility = View.GONE
        }
        else
        {
            mMessageView?.visibility = View.VISIBLE
            mMessageView?.text = mMessage
        }

        // -1 leaves a margin untouched. Other values are dp converted to pixels. The layout must
        // contain a videoQualityLayout view whose parameters are margin parameters.
        if(mMarginTop != -1 || mMarginBottom != -1)
        {
            val layoutParams = view!!.findViewById<View>(R.id.videoQualityLayout).layoutParams as ViewGroup.MarginLayoutParams
            if(mMarginTop != -1) layoutParams.topMargin = PTA_Application.dpTopx(mMarginTop)
            if(mMarginBottom != -1) layoutParams.bottomMargin = PTA_Application.dpTopx(mMarginBottom)
        }
    }

    fun setIniConfig(ini: INIFile) {
        iniConfig = ini
    }

    fun setTitle(title: String) {
        mTitle = title
    }

    fun setSummary(summary: String) {
        mSummary = summary
    }

    fun setLevelText(levelText: Array<String>) {
        // The array is cloned, so later edits to the caller's array do not change the shown
        // labels.
        mLevelText = levelText.clone()
    }

    fun setLevelSummary(levelSummary: Array<String>) {
        mLevelSummary = levelSummary.clone()
    }

    fun setDefaultValue(value: Int) {
        mDefaultValue = value
    }

    fun setMessage(message: String) {
        mMessage = message
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // currentValue tracks the bar even while disabled; only the listener gets 0. For example,
        // progress 2 stores 3.
        currentValue = progress + 1
        if (mEnabled) mListener?.SmartSensorSeekBarChanged(progress + 1) else mListener?.SmartSensorSeekBarChanged(
            0
        )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Uses the same one-below offset as onBindView. mLevelText must hold an entry at that index,
     * or the lookup throws.
     */
    fun getCurrentValueString(): String {
        var pos = currentValue
        pos -= 1

        if (pos < 0) {
            pos = 0
        }

        return mLevelText[pos]
    }

    fun setPos(progress: Int) {
        // Setting progress on a bound bar whose value changes also fires onProgressChanged. That
        // overwrites currentValue with progress + 1 and notifies the listener.
        if (mEnabled) currentValue = progress + 1 else currentValue = 0
        mSeekBar?.progress = progress
    }

    fun setSmartSensorSeekBarListener(listener: SmartSensorSeekBarListener) {
        mListener = listener
    }

    interface SmartSensorSeekBarListener {
        fun SmartSensorSeekBarChanged(progress: Int)
    }

    fun setTopBottomMargin(top:Int, bottom:Int)
    {
        mMarginTop = top
        mMarginBottom = bottom
    }

    /**
     * The posted runnables run later on the view's queue, and are skipped before the first bind
     * because mView is null. Enabling sets mDefaultValue as a progress index, so the default of 1
     * gives level 2. mEnabled is always recorded for the next bind.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            mView?.post(Runnable {
                mLevelTextView?.setTextColor(mContext!!.getColor(R.color.blue1))
                mSeekBar?.progress = mDefaultValue
            })
        } else {
            mView?.post(Runnable {
                mLevelTextView?.setTextColor(mContext!!.getColor(R.color.gray1_dis))
                mSeekBar?.progress = 0
            })
        }
        mSeekBar?.isEnabled = enabled
        mEnabled = enabled
        super.setEnabled(enabled)
    }

    init {
        // The context is kept for the string and color lookups made during binding and enabling.
        mContext = context
    }
}

/*
 * Shows a full-screen popup where the user searches a bundled JSON list of time zones and picks
 * one. All the work starts in the constructor: the raw resource is read into a string, parsed into
 * a JSON array, filtered into a list of entries, bound to a list view through an adapter, and the
 * window is shown centered on the parent view. The adapter holds the same ArrayList instance that
 * the filter clears and refills, so each search keystroke only needs a notifyDataSetChanged.
 * Tapping a row passes its offset and label to the listener and closes the popup, so
 * setTimeZoneSelectListener must be called before any row is tapped.
 */
package comb.gui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import comb.blackvuec.PTA_Application
import comb.blackvuec.R
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelectTimeZonePopup(
    private val mActivity: Activity, private val mParentView: View?) : PopupWindow() {

    /**
     * Whole text of the raw resource, set by loadFile and read by parseJSONString.
     */
    private var mInfoJSONString: String? = null

    private lateinit var mLayout: View
    /**
     * Assigned in parseJSONString from the "timezone" array and kept as the unfiltered source for
     * every search.
     */
    private lateinit var mTimeZoneInfoJsonArray: JSONArray
    private lateinit var mListTimeZone: ListView
    /**
     * Created once in getTimeZoneInfo and then shared with the adapter, so it is cleared and
     * refilled in place and never replaced.
     */
    private var mArrayListTimeZone: ArrayList<TimeZoneInfo>? = null
    private lateinit var mTimeZoneInfoAdapter: TimeZoneInfoAdapter
    private lateinit var mEditTextFilterStr: EditText
    private lateinit var mTimeZoneSelectListener: TimeZoneSelectListener

    init {
        initUI()
    }

    /**
     * Rebuilds the shared list from the JSON array. Example: "Korea  +09" becomes ["korea", "",
     * "+09"]; the empty token is skipped, and an entry is kept only if "korea" and "+09" each
     * occur in its lowercased name or its prefix. The prefix is not lowercased. An empty filter
     * gives an empty array, so every entry is kept.
     */
    private fun initTimeZoneList(locFilterStr: String) {
        // This returns before the list is cleared, so the current entries stay as they are.
        if (mTimeZoneInfoJsonArray.length() == 0) {
            return
        }

        val filterStr = locFilterStr.lowercase(Locale.getDefault())
        mArrayListTimeZone!!.clear()
        // The name is taken from the key that matches the app language code, falling back to "en".
        val displayLanguage = PTA_Application.getLanguageCode()
        val filterStrArray = filterStr.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val filterStrArraySize = filterStrArray.size

        // On a malformed entry the entries added so far remain, a toast is shown and the popup
        // closes.
        try {
            for (loopIdx in 0 until mTimeZoneInfoJsonArray.length()) {
                val timeZoneJSONObject = mTimeZoneInfoJsonArray.getJSONObject(loopIdx)
                val countryName = if (timeZoneJSONObject.has(displayLanguage)) {
                    timeZoneJSONObject.getString(displayLanguage)
                } else {
                    timeZoneJSONObject.getString("en")
                }
                val countryNameLower = countryName.lowercase(Locale.getDefault())
                val languagePrefix = timeZoneJSONObject.getString("prefix")
                // Keep the entry only if every search word is found in its name or prefix
                var addToDisplay = true
                for (filterIdx in 0 until filterStrArraySize) {
                    if (filterStrArray[filterIdx].isEmpty()) {
                        continue
                    }
                    if (countryNameLower.contains(filterStrArray[filterIdx])
                        || languagePrefix.contains(filterStrArray[filterIdx])
                    ) {
                        continue
                    }
                    addToDisplay = false
                    break
                }
                if (addToDisplay) {
                    mArrayListTimeZone!!.add(
                        TimeZoneInfo(
                            timeZoneJSONObject.getInt("value"),
                            timeZoneJSONObject.getString("prefix"),
                            countryName))
                }
            }
        } catch (e: JSONException) {
            PTA_Application.showCustomToast(
                mActivity,
                mActivity.getString(R.string.failed_please_try_again))
            dismiss()
        }
    }

    inner class TimeZoneInfoAdapter(
        private val context: Context,
        private val timeZoneInfoArrayList: ArrayList<TimeZoneInfo>) :
        ArrayAdapter<TimeZoneInfo>(context, R.layout.row_time_zone_list, timeZoneInfoArrayList) {

        var titleView: TextViewNanumFont? = null
        override fun getCount(): Int {
            return timeZoneInfoArrayList.size
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        /**
         * Recycled rows keep the click listener they were given when first inflated. The tag is
         * reset on every bind, so a tap always looks up the entry at the row's current position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var curConvertView = convertView
            val timeZoneInfo = timeZoneInfoArrayList[position]
            if (curConvertView == null) {
                val inflater = (context as Activity).layoutInflater
                curConvertView = inflater.inflate(R.layout.row_time_zone_list, null)
                curConvertView.setOnClickListener { v: View ->
                    val curPosition = v.tag as Int
                    val curTimeZoneInfo = timeZoneInfoArrayList[curPosition]
                    // The label sent to the listener is built the same way as the row text:
                    // prefix, a space, then the name.
                    mTimeZoneSelectListener.timeZoneSelect(
                        curTimeZoneInfo.timeOffset,
                        curTimeZoneInfo.prefix + " " + curTimeZoneInfo.countyName)
                    dismiss()
                }
            }
            val timeZoneTextView: TextView = curConvertView!!.findViewById(R.id.text_time_zone_country)
            timeZoneTextView.text = timeZoneInfo.prefix + " " + timeZoneInfo.countyName
            curConvertView.tag = position
            return curConvertView
        }

    }

    fun setTimeZoneSelectListener(timeZoneSelectListener: TimeZoneSelectListener) {
        mTimeZoneSelectListener = timeZoneSelectListener
    }

    /**
     * Receives the "value" offset of the chosen entry and its display label.
     */
    interface TimeZoneSelectListener {
        fun timeZoneSelect(selectValue: Int, displayStr: String?)
    }

    /**
     * The order matters: the list must be loaded before the adapter is built from it, and the
     * content view must be set before the window is shown.
     */
    private fun initUI() {
        // With a non-null root, inflate attaches the layout to that root and returns the root;
        // with null it returns the inflated layout itself.
        val popup = mActivity.findViewById<View>(R.id.popup_select_time_zone) as? LinearLayout
        val inflater = mActivity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mLayout = inflater.inflate(R.layout.popup_select_time_zone, popup)
        // Fills mArrayListTimeZone, which the next lines pass to the adapter with !!.
        getTimeZoneInfo()
        mListTimeZone = mLayout.findViewById(R.id.listview_select_time_zone)
        mTimeZoneInfoAdapter = TimeZoneInfoAdapter(mActivity, mArrayListTimeZone!!)
        mListTimeZone.setAdapter(mTimeZoneInfoAdapter)
        mEditTextFilterStr = mLayout.findViewById(R.id.edittext_time_zone_search)
        // The listener returns false so the EditText still handles the touch. After a 100 ms delay
        // the field is refocused and the soft keyboard is asked to show.
        mEditTextFilterStr.setOnTouchListener(
            View.OnTouchListener { v: View?, event: MotionEvent? ->
                val imm =
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                mEditTextFilterStr.postDelayed({
                    mEditTextFilterStr.clearFocus()
                    mEditTextFilterStr.requestFocus()
                    imm.showSoftInput(mEditTextFilterStr, 0)
                }, 100)
                false
            })
        mEditTextFilterStr.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence, start: Int,
                before: Int, count: Int) {
                // Refilters from the full current text. The charSequence argument is not used.
                initTimeZoneList(mEditTextFilterStr.text.toString())
                mTimeZoneInfoAdapter.notifyDataSetChanged()
                // The list is hidden when nothing matches, and otherwise scrolled back to the top
                // of the new results.
                if (mArrayListTimeZone!!.size > 0) {
                    mListTimeZone.visibility = View.VISIBLE
                    mListTimeZone.smoothScrollToPosition(0)
                } else {
                    mListTimeZone.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // Done only drops focus. Returning false leaves the default editor action handling in
        // place.
        mEditTextFilterStr.setOnEditorActionListener { v: View?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mEditTextFilterStr.clearFocus()
            }
            false
        }
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Asks to hide the keyboard when the popup opens, so it appears only after a touch on the
        // search field.
        imm.hideSoftInputFromWindow(mEditTextFilterStr.windowToken, 0)
        val buttonTimeZoneClose: Button = mLayout.findViewById(R.id.btn_select_time_zone_close)
        buttonTimeZoneClose.setOnClickListener { dismiss() }
        contentView = mLayout
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Focusable so the search field can take keyboard input. Outside touches are not dismissal
        // touches here, so the popup closes only through a row or the close button.
        isFocusable = true
        isOutsideTouchable = false
        // The popup is shown as soon as it is constructed.
        showAtLocation(mParentView, Gravity.CENTER, 0, 0)
        setOnDismissListener { }
    }

    /**
     * One list row: the integer "value", the "prefix" string and the name in the display language.
     */
    inner class TimeZoneInfo(
        var timeOffset: Int, var prefix: String, var countyName: String)

    /**
     * Makes sure the shared list exists and is empty before the file is parsed into it.
     */
    private fun getTimeZoneInfo() {
        if (mArrayListTimeZone == null) {
            mArrayListTimeZone = ArrayList()
        } else {
            mArrayListTimeZone!!.clear()
        }
        loadFile(R.raw.timezone)
    }

    /**
     * readTextRaw catches its own errors and returns an empty string, which parseJSONString then
     * rejects, so in both cases the result is false.
     */
    private fun loadFile(resourceID: Int): Boolean {
        try {
            mInfoJSONString = readTextRaw(resourceID)
        } catch (e: Exception) {
            return false
        }
        return parseJSONString()
    }

    /**
     * Reads the resource as UTF-8 line by line and ends each line with "\n". Any exception is
     * printed and turned into an empty string.
     */
    private fun readTextRaw(resId: Int): String {
        var inputStream: InputStream? = null
        try {
            inputStream = mActivity.resources.openRawResource(resId)
            val inputStreamReader = InputStreamReader(inputStream, "utf-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            val text = StringBuilder("")
            while ((bufferedReader.readLine().also { line = it }) != null) {
                text.append(line)
                text.append("\n")
            }
            inputStream.close()
            return text.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Expects a top-level object with a "timezone" array, then builds the unfiltered list from it.
     */
    private fun parseJSONString(): Boolean {
        if (mInfoJSONString == null || mInfoJSONString!!.isEmpty()) {
            return false
        }
        try {
            val commandObj = JSONObject(mInfoJSONString)
            mTimeZoneInfoJsonArray = commandObj.getJSONArray("timezone")
            initTimeZoneList("")
        } catch (e: JSONException) {
            return false
        }
        return true
    }
}

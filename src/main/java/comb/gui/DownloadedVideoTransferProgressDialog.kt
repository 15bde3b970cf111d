/*
 * Shows a non-cancelable, full-width popup that reports how many downloaded videos have been
 * transferred and lets the user cancel.
 */
package comb.gui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import comb.blackvuec.R

class DownloadedVideoTransferProgressDialog(
    private val mContext: Context,
    private val mCancelClickListener: View.OnClickListener
) : Dialog(mContext, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert) {
    private lateinit var mTextTransferCount: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.popup_downloaded_video_transfer_progress)
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
        mTextTransferCount = findViewById(R.id.text_downloaded_video_transfer_count)
        // The caller's listener runs before the dialog closes itself.
        findViewById<View>(R.id.btn_downloaded_video_transfer_cancel).setOnClickListener { v: View? ->
            mCancelClickListener.onClick(v)
            dismiss()
        }
    }

    /**
     * onCreate must have run first, since the text view is bound there; the string is formatted
     * with completed before total, in the default locale.
     */
    fun setTransferCount(total: Int, completed: Int) {
        val string = mContext.getString(R.string.s_1d___2d_completed)
        val s = String.format(string, completed, total)
        mTextTransferCount.text = s
    }
}

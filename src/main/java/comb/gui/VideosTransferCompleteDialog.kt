/*
 * Shows a popup built from a fixed layout, with no title bar, a transparent window background and
 * full screen width. Mode 1 swaps the layout's title for the transfer-complete string, and any
 * other mode keeps the layout text.
 */
package comb.gui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import com.google.android.material.R

/**
 * Customized popup dialog used for Transfer complete popup <br></br>
 */
class VideosTransferCompleteDialog
/**
 * Constructor
 *
 * @param mContext Instance of caller
 * @param mOkClickListener `View.OnClickListener` to click OK button
 * @param mMode Dialog mode to display
 */
(private val mContext: Context, private val mOkClickListener: View.OnClickListener?, private val mMode: Int) : Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(comb.blackvuec.R.layout.popup_video_download_complete)
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window!!.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT)
        // The dialog ignores back presses and outside taps, so with a null OK listener nothing
        // here closes it and the caller must dismiss it.
        setCancelable(false)

        if (mMode == 1) {
            //Custom title 
            var title: TextView? = null
            title = super.findViewById(comb.blackvuec.R.id.text_video_download_complete_title)
            title!!.text = mContext.getString(comb.blackvuec.R.string.s_videos_transfer_complete)
        }

        if (mOkClickListener != null) {
            val okBtn = super.findViewById<View>(comb.blackvuec.R.id.btn_video_download_complete_ok)
            // The caller's listener runs first, then the dialog dismisses itself, so the listener
            // does not need to dismiss it.
            okBtn.setOnClickListener {
                mOkClickListener.onClick(it)
                this@VideosTransferCompleteDialog.dismiss()
            }
        }
    }

}

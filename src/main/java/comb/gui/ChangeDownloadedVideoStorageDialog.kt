/*
 * A non-cancelable dialog offering three choices about downloaded-video storage. The help button
 * fires an ACTION_VIEW intent for a fixed help page and leaves the dialog open. The backup and
 * later buttons first call the listener the caller passed in, then dismiss the dialog.
 */
package comb.gui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window

import comb.blackvuec.R

class ChangeDownloadedVideoStorageDialog (

    private val mContext: Context,
    private val mBackupClickListener: View.OnClickListener,
    private val mLaterClickListener: View.OnClickListener) : Dialog(mContext,
        com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Removing the title must come before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.popup_change_downloaded_video_storage)

        // A transparent window background lets the layout's own background shape show, and the
        // width is stretched to the full screen.
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window!!.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Back presses and outside touches cannot close it, so only the backup or later button
        // dismisses it.
        setCancelable(false)

        findViewById<View>(R.id.btn_change_downloaded_video_storage_help).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://manual.example/docs/profile-app/profile-service-update-downloaded-videos/#2-toc-title"))
            mContext.startActivity(intent)
        }

        findViewById<View>(R.id.btn_change_downloaded_video_storage_later).setOnClickListener { view: View ->
            mLaterClickListener.onClick(view)
            dismiss()
        }

        findViewById<View>(R.id.btn_change_downloaded_video_storage_backup).setOnClickListener { view: View ->
            mBackupClickListener.onClick(view)
            dismiss()
        }
    }
}

/*
 * Shows one fixed image inside a preference row built from a dedicated layout, and makes the row
 * non-selectable each time it is bound.
 */
package comb.gui.preference

import android.content.Context
import android.preference.Preference
import android.view.View
import android.widget.ImageView

import comb.blackvuec.PTA_Application
import comb.blackvuec.R

/**
 * Customized Preference that shows an image with the given size
 */
class ImagePreference(context: Context, width: Int, height: Int, resource: Int) : Preference(context) {

    private var mContext: Context
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mImageResource: Int = 0
    var view: View? = null
    var preferenceListener: OnPreferenceChangeListener? = null

    init {
        this.mContext = context
        this.mWidth = width
        this.mHeight = height
        this.mImageResource = resource
        layoutResource = R.layout.custom_preference_image
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        this.view = view
        val imgView = view.findViewById<View>(R.id.image_preference) as ImageView
        // Width and height are given in dp and converted to pixels here; the image is set as the
        // background, so it is stretched to fill exactly that box.
        imgView.layoutParams.width = PTA_Application.dpTopx(mWidth)
        imgView.layoutParams.height = PTA_Application.dpTopx(mHeight)

        imgView.setBackgroundResource(mImageResource)

        isSelectable = false
    }

    /**
     * Stores the listener in preferenceListener without calling super, so the base Preference
     * never receives or calls it.
     */
    override fun setOnPreferenceChangeListener(onPreferenceChangeListener: OnPreferenceChangeListener) {
        preferenceListener = onPreferenceChangeListener
    }

}

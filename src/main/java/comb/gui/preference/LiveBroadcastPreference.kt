/*
 * Keeps the state of a live broadcast preference row: an on/off checkbox, three mutually exclusive
 * modes (location, location plus video, location plus video plus audio) held in mRadioValue, and a
 * camera profile checkbox. State lives in fields so setters work before the row is bound;
 * onBindView then finds the views, copies the fields onto them and wires the click listeners.
 * Turning the checkbox on, by user click or setChecked, resets the mode to location only and
 * checks the camera profile box, while turning it off sets mRadioValue to -1 and disables the
 * sub-options. Callers restoring saved values should therefore call setChecked before
 * setLiveBroadcastSetting and setCameraProfileChecked.
 */
package comb.gui.preference

import android.content.Context
import android.preference.Preference
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import comb.blackvuec.R

/**
 * Customized Preference used for Live broadcast setting
 */
class LiveBroadcastPreference(context: Context) : Preference(context), View.OnClickListener {
    /**
     * Only -1, 0, 1 and 2 are assigned anywhere here; the getters read location, video and audio
     * from it as nested levels, so 1 means location and video but not audio.
     */
    private var mRadioValue = -1     // radio button check box value => {-1:disable, 0:location, 1:location+video , 2:location+video+audio}
    /**
     * Survives rebinding: onBindView copies it onto the checkbox, and when it is false it forces
     * mRadioValue back to -1.
     */
    private var mLiveBroadCastChecked: Boolean = false
    /**
     * Copy of the camera profile checkbox that onBindView restores; setBroadcastSettingEnable
     * overwrites it with true or false.
     */
    private var mCameraProfileChecked: Boolean = false

    private var mContext: Context? = null
    private var mView: View? = null
    private var mTitleIconView: ImageView? = null

    private var mLiveBroadCastBtn: CheckBox? = null
    private var mLocationBtn: RadioButton? = null
    private var mLocationVideoBtn: RadioButton? = null
    private var mLocationVideoAudioBtn: RadioButton? = null
    private var mCameraProfileBtn: CheckBox? = null

    private var mLiveBroadcastClickListener: View.OnClickListener? = null
    /**
     * Only takes effect if set before the row is bound, since onBindView is where it is attached
     * to the checkbox.
     */
    private var mCameraProfileImageAndNameClickListener: View.OnClickListener? = null

    init {
        this.mContext = context
        layoutResource = R.layout.custom_preference_live_broadcast
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        this.mView = view
        this.mTitleIconView = view.findViewById<View>(R.id.view_title_icon) as ImageView?
        if (!view.isEnabled) {    //=> disable setting
            if (mView != null) {
                val title = mView!!.findViewById<View>(android.R.id.title) as TextView?
                if (title != null) {
                    title.setTextColor(context.getColor(R.color.text_default_disable))
                }
            }

            if (mView != null) {
                val summary = mView!!.findViewById<View>(android.R.id.summary) as TextView?
                if (summary != null) {
                    summary.setTextColor(context.getColor(R.color.text_sub_dis))
                }
            }

            if (mTitleIconView != null) {
                mTitleIconView!!.setAlpha(0.3f)
            }
        }//=> disable setting

        // Live BroadCast
        mLiveBroadCastBtn = mView!!.findViewById<View>(R.id.check_live_broadcast) as CheckBox?
        if (mLiveBroadCastBtn != null) {
            mLiveBroadCastBtn!!.isChecked = mLiveBroadCastChecked
        }

        // Keeps the mode consistent with the checkbox: a value left over from setEnabled(true) or
        // setLiveBroadcastSetting is discarded when broadcast is off.
        if (!mLiveBroadCastChecked) mRadioValue = -1
        if (mLiveBroadCastBtn != null) {
            mLiveBroadCastBtn!!.setOnClickListener(this)
        }

        // Location Only
        mLocationBtn = mView!!.findViewById<View>(R.id.radio_location_only) as RadioButton?
        if (mLocationBtn != null) {
            mLocationBtn!!.setOnClickListener(radioClickListener)
        }
        // Each radio button is checked from mRadioValue, so at most one of the three ends up
        // checked, and -1 leaves all three clear.
        if (mLocationBtn != null) mLocationBtn!!.isChecked = mRadioValue == 0

        // Location + Video
        mLocationVideoBtn = mView!!.findViewById<View>(R.id.radio_location_video) as RadioButton?
        if (mLocationVideoBtn != null) {
            mLocationVideoBtn!!.setOnClickListener(radioClickListener)
        }
        if (mLocationVideoBtn != null) mLocationVideoBtn!!.isChecked = mRadioValue == 1

        // Location + Video + Audio
        mLocationVideoAudioBtn = mView!!.findViewById<View>(R.id.radio_location_video_audio) as RadioButton?
        if (mLocationVideoAudioBtn != null) {
            mLocationVideoAudioBtn!!.setOnClickListener(radioClickListener)
        }
        if (mLocationVideoAudioBtn != null) mLocationVideoAudioBtn!!.isChecked = mRadioValue == 2

        // Camera Profile Image and Name
        mCameraProfileBtn = mView!!.findViewById<View>(R.id.check_profile_image_name) as CheckBox?
        if (mCameraProfileBtn != null) {
            mCameraProfileBtn!!.isChecked = mCameraProfileChecked
        }
        if (mCameraProfileBtn != null) {
            // Attaches the listener stored by setCameraProfileClickListener; if none was stored,
            // the checkbox gets no click handler.
            mCameraProfileBtn!!.setOnClickListener(mCameraProfileImageAndNameClickListener)
        }

        // Location, Location + Video, Location + Video + Audio
        if (mRadioValue == -1) {    //=> disable
            // This also unchecks the camera profile box and clears mCameraProfileChecked,
            // overriding the value restored just above.
            setBroadcastSettingEnable(false)
        }//=> disable
    }

    fun setLiveBroadcastClickListener(listener: View.OnClickListener) {
        this.mLiveBroadcastClickListener = listener
    }

    fun setCameraProfileClickListener(listener: View.OnClickListener) {
        this.mCameraProfileImageAndNameClickListener = listener
    }

    /**
     * Enabling here always resets the mode to location only and checks camera profile, so any
     * earlier mode choice is lost; disabling sets mRadioValue to -1.
     */
    fun setChecked(isChecked: Boolean) {
        this.mLiveBroadCastChecked = isChecked
        if (mLiveBroadCastBtn != null) {
            mLiveBroadCastBtn!!.isChecked = isChecked
        }

        // Location + Video, Location + Video + Audio
        setBroadcastSettingEnable(isChecked)
    }

    /**
     * Returns false until the row is bound and all three radio buttons are found; after that, any
     * mode from 0 to 2 counts as location on.
     */
    fun getLocationChecked(): Boolean {
        return if (mLocationBtn != null && mLocationVideoBtn != null && mLocationVideoAudioBtn != null) {
            mRadioValue >= 0
        } else false
    }

    fun getRadioValue(): Int {
        return mRadioValue
    }

    /**
     * Video is on for modes 1 and 2; for example, mRadioValue 1 gives location and video true but
     * audio false.
     */
    fun getVideoChecked(): Boolean {
        return if (mLocationVideoBtn != null && mLocationVideoAudioBtn != null) {
            mRadioValue >= 1
        } else false
    }

    fun getAudioChecked(): Boolean {
        return if (mLocationVideoAudioBtn != null) {
            mRadioValue == 2
        } else false
    }

    /**
     * Reads the checkbox rather than mLiveBroadCastChecked, so it returns false before binding
     * even after setChecked(true).
     */
    fun getLiveBroadCastChecked(): Boolean {
        return if (mLiveBroadCastBtn != null) {
            mLiveBroadCastBtn!!.isChecked
        } else false
    }

    fun getCameraProfileImageAndName(): Boolean {
        return if (mCameraProfileBtn != null) {
            mCameraProfileBtn!!.isChecked
        } else false
    }

    /**
     * Besides enabling or disabling the preference, this always unchecks live broadcast through
     * setAllEnabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setAllEnabled(enabled)
    }

    /**
     * Both branches clear the live broadcast checkbox and flag and differ only in icon alpha. The
     * sub-options follow enabled, so enabled true leaves mRadioValue at 0 with broadcast off until
     * the next bind resets it to -1.
     */
    fun setAllEnabled(enabled: Boolean) {
        if (enabled) {
            if (mTitleIconView != null) {
                mTitleIconView!!.setAlpha(1.0f)
            }
            mLiveBroadCastChecked = false
            if (mLiveBroadCastBtn != null)
                mLiveBroadCastBtn!!.isChecked = false
        } else {
            if (mTitleIconView != null) {
                mTitleIconView!!.setAlpha(0.3f)
            }
            mLiveBroadCastChecked = false
            if (mLiveBroadCastBtn != null)
                mLiveBroadCastBtn!!.isChecked = false
        }

        // Location + Video, Location + Video + Audio => Camera Profile Image and Name
        setBroadcastSettingEnable(enabled)
    }

    /**
     * Enabling resets the mode to 0 and checks camera profile; disabling sets -1 and unchecks it.
     * Labels are looked up in mView each time, so before the first bind only the fields and any
     * cached buttons change.
     */
    fun setBroadcastSettingEnable(isEnable: Boolean) {
        if (isEnable) {
            mRadioValue = 0
            if (mLocationBtn != null) {
                mLocationBtn!!.isChecked = true
            }
            if (mLocationVideoBtn != null) {
                mLocationVideoBtn!!.isChecked = false
            }
            if (mLocationVideoAudioBtn != null) {
                mLocationVideoAudioBtn!!.isChecked = false
            }
            setCameraProfileChecked(true)
        } else {
            mRadioValue = -1
            setCameraProfileChecked(false)
        }

        val locationOnlyText = if (mView != null) mView!!.findViewById<View>(R.id.text_location_only) as TextView? else null
        if (locationOnlyText != null) {
            locationOnlyText.isEnabled = isEnable
        }
        val locationVideoText = if (mView != null) mView!!.findViewById<View>(R.id.text_location_video) as TextView? else null
        if (locationVideoText != null) {
            locationVideoText.isEnabled = isEnable
        }
        val locationVideoAudioText = if (mView != null) mView!!.findViewById<View>(R.id.text_location_video_audio) as TextView? else null
        if (locationVideoAudioText != null) {
            locationVideoAudioText.isEnabled = isEnable
        }
        val cameraProfileText = if (mView != null) mView!!.findViewById<View>(R.id.text_camera_profile_and_name) as TextView? else null
        if (cameraProfileText != null) {
            cameraProfileText.isEnabled = isEnable
        }

        if (mLocationBtn != null) {
            mLocationBtn!!.isEnabled = isEnable
        }
        if (mLocationVideoBtn != null) {
            mLocationVideoBtn!!.isEnabled = isEnable
        }
        if (mLocationVideoAudioBtn != null) {
            mLocationVideoAudioBtn!!.isEnabled = isEnable
        }
        if (mCameraProfileBtn == null) return
        mCameraProfileBtn!!.isEnabled = isEnable
    }


    /**
     * Initialized at construction, before any bind. Each radio clears the other two itself so only
     * one mode stays checked, while the clicked button checks itself as a RadioButton does.
     */
    val radioClickListener: View.OnClickListener = View.OnClickListener { v ->
        val id = v.id
        if (id == R.id.radio_location_only) {
            mRadioValue = 0
            if (mLocationVideoBtn != null) {
                mLocationVideoBtn!!.isChecked = false
            }
            if (mLocationVideoAudioBtn != null) {
                mLocationVideoAudioBtn!!.isChecked = false
            }
        } else if (id == R.id.radio_location_video) {
            mRadioValue = 1
            if (mLocationBtn != null) {
                mLocationBtn!!.isChecked = false
            }
            if (mLocationVideoAudioBtn != null) {
                mLocationVideoAudioBtn!!.isChecked = false
            }
        } else if (id == R.id.radio_location_video_audio) {
            mRadioValue = 2
            if (mLocationBtn != null) {
                mLocationBtn!!.isChecked = false
            }
            if (mLocationVideoBtn != null) {
                mLocationVideoBtn!!.isChecked = false
            }
        }
    }

    /**
     * Maps the flags to mRadioValue, e.g. (true, true, false) gives 1. Flags without location,
     * such as (false, true, true), fall to the default 1. The chosen button is checked and the
     * others cleared here.
     */
    fun setLiveBroadcastSetting(location: Boolean, video: Boolean, audio: Boolean) {
        // The most complete combination is tested first, so (true, true, true) gives 2 and not 1.
        // This method does not touch the live broadcast checkbox, so a bind while it is off
        // discards the value.
        if (location && video && audio) {
            // Location + Video + Audio
            if (mLocationVideoAudioBtn != null) {
                mLocationVideoAudioBtn!!.isChecked = true
            }
            mRadioValue = 2
        } else if (location && video) {
            // Location + Video
            if (mLocationVideoBtn != null) {
                mLocationVideoBtn!!.isChecked = true
            }
            mRadioValue = 1
        } else if (location) {
            // Location Only Mode
            if (mLocationBtn != null) {
                mLocationBtn!!.isChecked = true
            }
            mRadioValue = 0
        } else {
            // Location + Video - Default
            mRadioValue = 1
        }
        if (mLocationBtn != null) mLocationBtn!!.isChecked = mRadioValue == 0
        if (mLocationVideoBtn != null) mLocationVideoBtn!!.isChecked = mRadioValue == 1
        if (mLocationVideoAudioBtn != null) mLocationVideoAudioBtn!!.isChecked = mRadioValue == 2
    }

    /**
     * Storing the flag lets the next bind restore it; setChecked(true) and
     * setBroadcastSettingEnable overwrite it, so call this after them.
     */
    fun setCameraProfileChecked(isChecked: Boolean) {
        if (mCameraProfileBtn != null) {
            mCameraProfileBtn!!.isChecked = isChecked
        }

        this.mCameraProfileChecked = isChecked
    }

    override fun onClick(v: View) {
        if (v.id == R.id.check_live_broadcast) {
            // The checkbox has already toggled when this runs, so its new state is passed on and
            // resets the sub-options as in setChecked.
            setChecked(mLiveBroadCastBtn!!.isChecked)
        }
    }

}

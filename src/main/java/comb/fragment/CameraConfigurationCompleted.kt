/*
 * Shows the screen that follows a finished camera setup, picking one of two cloud layouts by app
 * flavor and filling in the user's plan. The host configures it through three setters: a click
 * listener, a subscription name and remote-registration results. The setters only store fields,
 * and onCreateView reads those fields once while building the view, so the setters must run before
 * the view is created. In each flavor a RadioGroup of plan tabs drives a listener that raises the
 * checked tab and swaps the plan details, and the subscription name picks the tab checked first.
 * In the isFleeta flavor, SIM and battery failure notices are also shown from the stored results.
 */
package comb.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat

import comb.blackvuec.R
import comb.ctrl.AppFlavor

class CameraConfigurationCompleted : Fragment() {
    companion object {
        /**
         * Returns a fresh fragment with its fields at their defaults: an empty subscription name
         * and no SIM or battery errors. In the isFleeta flavor the empty name falls to the free
         * tab, and in the other flavor it leaves the header at free.
         */
        fun newInstance() = CameraConfigurationCompleted()
    }

    /**
     * Shared by the OK button and, in the isFleeta flavor, by the SIM-not-detected and
     * battery-scan-failed views. It stays null until setButtonClickListener is called.
     */
    private var mBtnClickListener: View.OnClickListener? = null
    /**
     * Compared by exact, case-sensitive equality in onCreateView. In the isFleeta flavor it is
     * matched against fixed upper-case names, and in the other flavor against localized string
     * resources.
     */
    private var mSubscribeName: String = ""
    /**
     * Set together with the two fields below by showRemoteRegFailInfo. The type only matters while
     * this flag is true, and a type of 0 with the flag true means the SIM was reported as not
     * detected.
     */
    private var mRemoteRegSimError: Boolean = false
    private var mRemoteRegSimErrorType: Int = 0
    private var mRemoteRegBatteryError: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_camera_configuration_completed, container, false)

        // Only the label for the current flavor is filled: yourPlan outside the isFleeta flavor,
        // yourFleeatPlan inside it.
        val yourPlan : TextView = v.findViewById(R.id.text_your_plan)
        val yourFleeatPlan : TextView = v.findViewById(R.id.text_your_fleet_plan)

        val page_free : View = v.findViewById(R.id.page_free_plan)
        val page_lite : View = v.findViewById(R.id.page_lite_plan)
        val page_smart : View = v.findViewById(R.id.page_smart_plan)

        // Both completion blocks live in the same layout, and the one for the other flavor is set
        // to GONE so it takes no space.
        if (AppFlavor.isFleeta()) {
            v.findViewById<View>(R.id.view_blackvue_cloud_complete).visibility = View.GONE
            v.findViewById<View>(R.id.view_fleeta_cloud_complete).visibility = View.VISIBLE

            val radioTablayoutFleetaFree: RadioButton = v.findViewById(R.id.view_tablayout_fleeta_free)
            val radioTablayoutFleetaStarter: RadioButton = v.findViewById(R.id.view_tablayout_fleeta_starter)
            val radioTablayoutFleetaStandard: RadioButton = v.findViewById(R.id.view_tablayout_fleeta_standard)
            val radioTablayoutFleetaPro: RadioButton = v.findViewById(R.id.view_tablayout_fleeta_pro)
            val radioTablayoutFleetaEnterprise: RadioButton = v.findViewById(R.id.view_tablayout_fleeta_enterprise)

            val textCameraPerAccount : TextView = v.findViewById(R.id.text_page_fleeta_plan_camera_per_account)
            val textLiveLimit : TextView = v.findViewById(R.id.text_page_fleeta_plan_live_limit)
            val textPlaybackLimit : TextView = v.findViewById(R.id.text_page_fleeta_plan_playback_limit)
            val textStorageLimit : TextView = v.findViewById(R.id.text_page_fleeta_plan_storage_limit)

            val group: RadioGroup = v.findViewById(R.id.view_tablayout_fleeta)
            // The listener is registered before any group.check call below, so the initial check
            // fires it and fills in the plan details. Reversing that order would leave the texts
            // at their layout defaults until the user taps a tab.
            group.setOnCheckedChangeListener { group, checkedId ->
                if (checkedId == R.id.view_tablayout_fleeta_free) {
                    // The checked tab is lifted to elevation 6 and all others are set to 0, so
                    // exactly one tab draws raised. Every branch resets all five tabs, so an
                    // earlier selection never stays raised.
                    radioTablayoutFleetaFree.elevation = 6f
                    radioTablayoutFleetaStarter.elevation = 0f
                    radioTablayoutFleetaStandard.elevation = 0f
                    radioTablayoutFleetaPro.elevation = 0f
                    radioTablayoutFleetaEnterprise.elevation = 0f

                    textCameraPerAccount.text = HtmlCompat.fromHtml(getString(R.string.s_1_user_per_account), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    // Each count is formatted into its resource's placeholder, and the result is
                    // parsed as HTML so any markup in the string renders. For the free tab the
                    // values are 30, 30 and 5.
                    textLiveLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_n_min_liveview_per_month), 30),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    textPlaybackLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_n_times_remote_video_playback___downlo), 30),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    textStorageLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_ngb_cloud_storage_per_cloud_camera), 5),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                }
                else if (checkedId == R.id.view_tablayout_fleeta_starter) {
                    radioTablayoutFleetaFree.elevation = 0f
                    radioTablayoutFleetaStarter.elevation = 6f
                    radioTablayoutFleetaStandard.elevation = 0f
                    radioTablayoutFleetaPro.elevation = 0f
                    radioTablayoutFleetaEnterprise.elevation = 0f

                    textCameraPerAccount.text = HtmlCompat.fromHtml(getString(R.string.s_1_user_per_account), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textLiveLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_n_min_liveview_per_month), 60),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    textPlaybackLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_n_times_remote_video_playback___downlo), 100),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    textStorageLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_ngb_cloud_storage_per_cloud_camera), 5),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                }
                else if (checkedId == R.id.view_tablayout_fleeta_standard) {
                    radioTablayoutFleetaFree.elevation = 0f
                    radioTablayoutFleetaStarter.elevation = 0f
                    radioTablayoutFleetaStandard.elevation = 6f
                    radioTablayoutFleetaPro.elevation = 0f
                    radioTablayoutFleetaEnterprise.elevation = 0f

                    textCameraPerAccount.text = HtmlCompat.fromHtml(getString(R.string.s_1_user_per_account), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    // From the standard tab upward, live view and playback use fixed strings with
                    // nothing formatted in. Only the storage number still varies: 10 here, 25 for
                    // pro and 50 for enterprise.
                    textLiveLimit.text =
                        HtmlCompat.fromHtml(getString(R.string.s_unlimited_live_view), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textPlaybackLimit.text =
                        HtmlCompat.fromHtml(getString(R.string.s_unlimited_remote_video_playback___down), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textStorageLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_ngb_cloud_storage_per_cloud_camera), 10),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                }
                else if (checkedId == R.id.view_tablayout_fleeta_pro) {
                    radioTablayoutFleetaFree.elevation = 0f
                    radioTablayoutFleetaStarter.elevation = 0f
                    radioTablayoutFleetaStandard.elevation = 0f
                    radioTablayoutFleetaPro.elevation = 6f
                    radioTablayoutFleetaEnterprise.elevation = 0f

                    // Pro and enterprise replace the one-user account text with their own account
                    // texts, while the three lower tabs share the same account string.
                    textCameraPerAccount.text = HtmlCompat.fromHtml(getString(R.string.s_owner_1_account_admin__up_to_10_users_), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textLiveLimit.text =
                        HtmlCompat.fromHtml(getString(R.string.s_unlimited_live_view), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textPlaybackLimit.text =
                        HtmlCompat.fromHtml(getString(R.string.s_unlimited_remote_video_playback___down), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textStorageLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_ngb_cloud_storage_per_cloud_camera), 25),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                }
                else if (checkedId == R.id.view_tablayout_fleeta_enterprise) {
                    radioTablayoutFleetaFree.elevation = 0f
                    radioTablayoutFleetaStarter.elevation = 0f
                    radioTablayoutFleetaStandard.elevation = 0f
                    radioTablayoutFleetaPro.elevation = 0f
                    radioTablayoutFleetaEnterprise.elevation = 6f

                    textCameraPerAccount.text = HtmlCompat.fromHtml(getString(R.string.s_owner_1_account_admin__unlimited_drive), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textLiveLimit.text =
                        HtmlCompat.fromHtml(getString(R.string.s_unlimited_live_view), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textPlaybackLimit.text =
                        HtmlCompat.fromHtml(getString(R.string.s_unlimited_remote_video_playback___down), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textStorageLimit.text =
                        HtmlCompat.fromHtml(
                            java.lang.String.format(getString(R.string.s_ngb_cloud_storage_per_cloud_camera), 50),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                }
            }

            // compareTo returning 0 means exact equality, so "PRO" matches but "Pro" or " PRO"
            // does not and falls to the final else, which shows the free plan. For example,
            // "STANDARD" sets the header to the standard label and checks the standard tab, whose
            // listener branch shows the unlimited texts and storage formatted with 10.
            if (mSubscribeName.compareTo("STARTER") == 0) {
                yourFleeatPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.s_starter))
                group.check(R.id.view_tablayout_fleeta_starter)
            } else if (mSubscribeName.compareTo("STANDARD") == 0) {
                yourFleeatPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.s_standard))
                group.check(R.id.view_tablayout_fleeta_standard)
            } else if (mSubscribeName.compareTo("PRO") == 0) {
                yourFleeatPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.s_pro))
                group.check(R.id.view_tablayout_fleeta_pro)
            } else if (mSubscribeName.compareTo("ENTERPRISE") == 0) {
                yourFleeatPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.s_enterprise))
                group.check(R.id.view_tablayout_fleeta_enterprise)
            } else if ((mSubscribeName.compareTo("FLEET") == 0) || (mSubscribeName.compareTo("B2B") == 0)) {
                // hide and disable new fleet plans
                yourFleeatPlan.visibility = View.GONE
                // For these names no tab is ever checked, so the listener never runs. The older
                // completion block takes the place of the plan tabs, the plan page and the
                // summary.
                group.visibility = View.GONE
                v.findViewById<View>(R.id.page_fleeta_plan).visibility = View.GONE
                v.findViewById<View>(R.id.view_old_fleeta_cloud_complete).visibility = View.VISIBLE
                v.findViewById<View>(R.id.text_camera_configuration_complete_summary).visibility = View.GONE
            } else {
                // Any other name, including the empty default, is treated as the free plan.
                yourFleeatPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.free))
                group.check(R.id.view_tablayout_fleeta_free)
            }
        } else {
            v.findViewById<View>(R.id.view_blackvue_cloud_complete).visibility = View.VISIBLE
            v.findViewById<View>(R.id.view_fleeta_cloud_complete).visibility = View.GONE

            // The header starts at free and is only overwritten below when the name matches lite
            // or smart.
            yourPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.free))

            val radioTablayoutFree: RadioButton = v.findViewById(R.id.view_tablayout_free)
            val radioTablayoutLite: RadioButton = v.findViewById(R.id.view_tablayout_lite)
            val radioTablayoutSmart: RadioButton = v.findViewById(R.id.view_tablayout_smart)

            val group: RadioGroup = v.findViewById(R.id.view_tablayout)
            group.setOnCheckedChangeListener { group, checkedId ->
                if (checkedId == R.id.view_tablayout_free) {
                    // Each branch shows one of the three pages and hides the other two, so only
                    // one plan page is visible after any check.
                    radioTablayoutFree.elevation = 6f
                    radioTablayoutLite.elevation = 0f
                    radioTablayoutSmart.elevation = 0f

                    page_free.visibility = View.VISIBLE
                    page_lite.visibility = View.GONE
                    page_smart.visibility = View.GONE
                }
                else if (checkedId == R.id.view_tablayout_lite) {
                    radioTablayoutFree.elevation = 0f
                    radioTablayoutLite.elevation = 6f
                    radioTablayoutSmart.elevation = 0f

                    page_free.visibility = View.GONE
                    page_lite.visibility = View.VISIBLE
                    page_smart.visibility = View.GONE
                }
                else if (checkedId == R.id.view_tablayout_smart) {
                    radioTablayoutFree.elevation = 0f
                    radioTablayoutLite.elevation = 0f
                    radioTablayoutSmart.elevation = 6f

                    page_free.visibility = View.GONE
                    page_lite.visibility = View.GONE
                    page_smart.visibility = View.VISIBLE
                }
            }

            // The name is compared against localized string resources, so it must equal the
            // resource text in the current locale. If neither matches, no tab is checked, the
            // listener never runs, and the pages keep the visibility set in the layout.
            if (mSubscribeName.compareTo(getString(R.string.s_lite_plan)) == 0) {
                yourPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.s_lite))

                group.check(R.id.view_tablayout_lite)
            }
            else if (mSubscribeName.compareTo(getString(R.string.smart_plan)) == 0) {
                yourPlan.text = String.format(getString(R.string.s_your_current_plan_is_s), getString(R.string.smart))

                group.check(R.id.view_tablayout_smart)
            }
        }

        val btnOk : View = v.findViewById(R.id.btn_camera_configuration_completed_ok)
        // The listener is read from the field at this moment, so calling setButtonClickListener
        // after the view exists does not reach this button.
        btnOk.setOnClickListener(mBtnClickListener)

        // Failure notices appear only in the isFleeta flavor; outside it the stored error fields
        // have no effect. These views are only ever set to VISIBLE in this file.
        if (AppFlavor.isFleeta()) {
            if (mRemoteRegSimError) {
                // Type 1 comes from "puk_err_cnt=10", 2 from "pin_lock", 3 from "puk_lock", and 0
                // from any other non-success text.
                if (mRemoteRegSimErrorType == 1) {
                    v.findViewById<View>(R.id.view_sim_card_network_lock).visibility = View.VISIBLE
                } else if (mRemoteRegSimErrorType == 2) {
                    v.findViewById<View>(R.id.view_sim_card_pin_lock).visibility = View.VISIBLE
                } else if (mRemoteRegSimErrorType == 3) {
                    v.findViewById<View>(R.id.view_sim_card_puk_lock).visibility = View.VISIBLE
                } else {
                    // Only this notice and the battery notice get the click listener; the three
                    // lock notices have none set here.
                    v.findViewById<View>(R.id.view_sim_card_not_detected).visibility = View.VISIBLE
                    val btnSimNotDetected = v.findViewById<View>(R.id.view_sim_card_not_detected)
                    btnSimNotDetected.setOnClickListener(mBtnClickListener)
                }
            }

            if (mRemoteRegBatteryError) {
                v.findViewById<View>(R.id.view_battery_scan_failed).visibility = View.VISIBLE
                val btnBatteryScanFail = v.findViewById<View>(R.id.view_battery_scan_failed)
                btnBatteryScanFail.setOnClickListener(mBtnClickListener)
            }
        }

        return v
    }

    /**
     * Stores the listener for the next onCreateView and does not attach it to a view that already
     * exists.
     */
    fun setButtonClickListener(listener: View.OnClickListener) {
        mBtnClickListener = listener
    }

    /**
     * Stores the name for the next onCreateView. For example, "ENTERPRISE" in the isFleeta flavor
     * checks the enterprise tab, whose branch formats storage with 50.
     */
    fun setSubscriptionsType(subscribeName: String) {
        mSubscribeName = subscribeName
    }

    // SIM error type: 1 = network lock, 2 = PIN lock, 3 = PUK lock, 0 = SIM not detected
    fun showRemoteRegFailInfo(simResult: String, batteryResult: String) {
        // Resetting all three fields first makes each call replace the earlier result instead of
        // adding to it. For example, "pin_lock" followed by a later call with "success" leaves no
        // SIM error.
        mRemoteRegSimErrorType = 0
        mRemoteRegSimError = false
        mRemoteRegBatteryError = false

        // "success" and the empty string both count as no SIM error. Any other text is tested
        // against the exact strings in order. "pin_lock" fails the first compare and matches the
        // second, giving type 2. An unlisted text such as "no_sim" matches none, so the type stays
        // 0 while the flag becomes true, which shows the not-detected notice.
        if ((simResult.compareTo("success") != 0) && (simResult.isNotEmpty())) {
            when (simResult.compareTo("puk_err_cnt=10")) {
                0 -> {
                    mRemoteRegSimErrorType = 1
                }
                else -> {
                    when (simResult.compareTo("pin_lock")) {
                        0 -> {
                            mRemoteRegSimErrorType = 2
                        }
                        else -> {
                            // This when has no else branch, so unmatched text keeps the type at
                            // the 0 set at the top of the method.
                            when (simResult.compareTo("puk_lock")) {
                                0 -> {
                                    mRemoteRegSimErrorType = 3
                                }
                            }
                        }
                    }
                }
            }

            // This is cleared at the start of every call, so only the latest result counts.
            mRemoteRegSimError = true
        }

        // Any battery text other than "success" sets the flag, except the empty string, which
        // returns early and leaves the flag false. Because this is the last step, the early return
        // skips nothing else.
        if (batteryResult.compareTo("success") != 0) {
            if (batteryResult.isEmpty()) return

            mRemoteRegBatteryError = true
        }
    }
}

/*
 * Shows a congratulation popup after a plan purchase, choosing the plan name, camera slot count,
 * colors and image by parsing the SKU string in setLayout. A SKU containing neither plan marker
 * keeps the layout's defaults and only wires the OK button.
 */
package comb.gui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import comb.blackvuec.R
import java.util.Locale

class PurchaseCongratulationDialog(private val mContext: Context, private val mPurchaseSKU: String) :
    Dialog(mContext, R.style.custom_dialog_bg) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh LayoutParams replaces the window attributes to dim whatever is behind the dialog
        // by 0.6.
        val lpWindow = WindowManager.LayoutParams()
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lpWindow.dimAmount = 0.6f
        window!!.attributes = lpWindow
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.purchase_congratulation_dialog)
        setCanceledOnTouchOutside(false)
        setLayout()
    }

    private fun setLayout() {
        var str = ""
        val textPlanType =
            findViewById<TextView>(R.id.text_purchase_congratulation_plan_type)
        val textPlanCameraCount =
            findViewById<TextView>(R.id.text_purchase_congratulation_plan_camera_count)
        val imgPlan = findViewById<ImageView>(R.id.image_purchase_congratulation_plan)
        // The lite check comes first. Removing the marker must leave only digits: "android_lite3"
        // gives 3 slots, while any other leftover text makes toInt throw NumberFormatException.
        if (mPurchaseSKU.contains("android_lite")) {
            textPlanType.text = mContext.getString(R.string.s_lite_plan_user)
            str = mPurchaseSKU.replace("android_lite", "")
            val s = mContext.getString(R.string.s_available_cloud_camera_slots_n)
            val s2 = String.format(Locale.US, s, str.toInt())
            textPlanCameraCount.text = s2
            imgPlan.setBackgroundResource(R.drawable.img_purchase_lite)
        } else if (mPurchaseSKU.contains("android_smart")) {
            textPlanType.text = mContext.getString(R.string.s_smart_plan_user)
            str = mPurchaseSKU.replace("android_smart", "")
            val s = mContext.getString(R.string.s_available_cloud_camera_slots_n)
            val s2 = String.format(Locale.US, s, str.toInt())
            textPlanCameraCount.text = s2
            // Only the smart plan recolors both texts orange.
            val orange = mContext.resources.getColor(R.color.orange1)
            textPlanType.setTextColor(orange)
            textPlanCameraCount.setTextColor(orange)
            imgPlan.setBackgroundResource(R.drawable.img_purchase_smart)
        }
        val btnOk = findViewById<View>(R.id.purchase_congratulation_ok_button_bg)
        // OK only dismisses the dialog; touching outside does not.
        btnOk.setOnClickListener(View.OnClickListener { v: View? -> dismiss() })
    }
}

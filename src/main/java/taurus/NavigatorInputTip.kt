/*
 * Stores per-user Boolean flags for navigator tips and shows the input tip as an arrow popup
 * anchored to a view. The flags live in a preference store opened for the application, the current
 * user id and LOG_TAG, so each user's tips are tracked separately. showInputTip reports exactly
 * one outcome through NavigatorInputListener: input tapped, close tapped, or dismissed some other
 * way.
 */
package taurus

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.taurus.R

object NavigatorInputTip {
    const val BOTTOM_TIP_KEY = "navigator_bottom_tip"
    const val DRAG_TIP_KEY = "navigator_drag_tip"
    const val EDIT_TIP_KEY = "navigator_edit_tip"
    const val EDIT_CLICK_TIP_KEY = "navigator_edit_click_tip"
    const val DATA_CHANGE_CLOSE_TIP_KEY = "navigator_data_change_close_tip"

    private const val LOG_TAG = "Navigator"
    private const val CACHE_NAME = "cache_navigator"

    /**
     * Returns def, which is true unless given, when the flag has never been written.
     */
    fun readTipFlag(type: String, def: Boolean = true): Boolean {
        val application = AppContext.getApplication()
        return PreferenceStoreFactory.getPreferences(application, LoginManager.getInstance().getUserId(), LOG_TAG)
            .getBoolean(type, def)
    }

    fun writeTipFlag(type: String, dismissed: Boolean){
        val application = AppContext.getApplication()
        PreferenceStoreFactory.getPreferences(application, LoginManager.getInstance().getUserId(), LOG_TAG)
            .edit().putBoolean(type, dismissed).apply()
    }

    interface NavigatorInputListener {
        fun onInputTapped()
        fun onCloseTapped()
        fun onDismissed()
    }

    fun showInputTip(context: Context, clickView: View, listener: NavigatorInputListener?) {
        val popView = LayoutInflater.from(context).inflate(R.layout.navigator_input_layout, null)
        val inputViewGo: TextView = popView.findViewById<TextView>(R.id.navigator_input)
        val inputViewClose: ImageView =  popView.findViewById<ImageView>(R.id.navigator_guide_close)

        // The popup is 343 by 56 dp, converted to pixels. Touches outside it close the popup, and
        // that counts as a plain dismissal.
        val popup = PopupBuilder(
            context,
            DensityUtil.dp2px(context, 343f),
            DensityUtil.dp2px(context, 56f)
        ).setContentView(popView)
            .setArrowSize(15)
            .setOutsideTouchable(true)
            .setBackgroundColor(Color.parseColor("#E61F1F1F"))
            .setOffset(0, 0)
            .setDirection(3)
            .setArrowOffset(0)
            .setCornerRadius(DensityUtil.dp2px(context, 8f))
            .setMargin(DensityUtil.dp2px(context, 16f))

        // Each button clears this before calling dismiss, because the dismiss listener reads it.
        // Only dismissals not caused by a button reach onDismissed.
        var dismissed = true

        inputViewGo.setOnClickListener {
            dismissed = false
            popup.dismiss()
            listener?.onInputTapped()
        }

        inputViewClose.setOnClickListener {
            dismissed = false
            popup.dismiss()
            listener?.onCloseTapped()
        }

        popup.setOnDismissListener {
            if (dismissed) {
                listener?.onDismissed()
            }
        }
        popup.show(clickView)
    }
}

/*
 * Shows the face-beauty row with a red-dot hint. A tap reports and traces the click when a session
 * exists, and persists the dot flag. It then asks the activity to apply its operation and notifies
 * the hosting fragment with FaceBeauty.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.SettingItemId
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

open class BeautyFilterSettingItem : HintArrowItem(), SettingChangeListener {
    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        titleView.text = StringResUtils.getString(StringIds.TL_beauty_24)
        footnoteView.text = StringResUtils.getString(StringIds.dt_conf_beauty_filter)
        hintView.visibility = View.GONE
        // The dot is decided once at inflation from the persisted flag.
        redDotView.visibility = if (ConfSettings.isHideFaceBeautyAdvanceRedDotTips()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        rootView.setOnClickListener {
            // Reporting and tracing need a session; the steps after this block run regardless.
            if (session != null) {
                ClickReporter.reportSpmClickWithProps(
                    sessionId,
                    "setFaceBeauty",
                    ClickReporter.buildSessionProps(session)
                )
                ConfHolmesManager.getInstance().traceEventTimed(
                    HolmesLogBuilder.newInfoMessage("Click face beauty setting")
                )
            }
            ConfSettings.setHideFaceBeautyAdvanceRedDotTips(true)
            (activity as? ConfOperations)?.applyWithCallback(true, null)
            (initContext.fragment as? SettingItemListener)?.onSettingItemChanged(SettingItemId.FaceBeauty)
        }
    }

    /**
     * Setting changes are ignored; nothing on this row depends on them.
     */
    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
    }
}

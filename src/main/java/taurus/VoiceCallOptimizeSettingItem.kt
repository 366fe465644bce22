/*
 * Settings entry for the meeting module's call optimize switch. It is visible only when the module
 * is available and supports the feature. Its on state is read from the module and stays off when
 * no instance exists.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface

@RegisterPlugin(value = "voice_call_optimize_setting", cacheType = PluginCacheType.NO_CACHE)
open class VoiceCallOptimizeSettingItem : PopupItemProvider() {
    private lateinit var itemState: ClickableItem

    override fun buildItem(): ItemInfo {
        itemState = ClickableItem()
        itemState.title = AppContext.getApplication().getString(R.string.avmeeting_call_optimize)
        itemState.subtitle = AppContext.getApplication().getString(R.string.avmeeting_call_optimize_tips)
        var initVisible = false
        if (MeetingModuleInterface.Factory.isAvailable()) {
            val meetingInterface = MeetingModuleInterface.Factory.getInstance()
            if (meetingInterface != null && meetingInterface.isCallOptimizeSupported()) {
                initVisible = true
            }
        }
        itemState.visible = initVisible

        var enabled = false
        val meetingInterface2 = MeetingModuleInterface.Factory.getInstance()
        if (meetingInterface2 != null) {
            enabled = meetingInterface2.isCallOptimizeEnabled()
        }
        itemState.enabled = enabled
        // The click flips the module's stored state and then reads it back, so the item shows what
        // the module actually holds. For example, the old state is false and true is set, but if
        // no instance comes back on the read-back the item shows off. The instance is fetched
        // afresh before each step.
        itemState.clickListener2 = View.OnClickListener {
            var meetingInterface3 = MeetingModuleInterface.Factory.getInstance()
            var oldState = false
            if (meetingInterface3 != null) {
                oldState = meetingInterface3.isCallOptimizeEnabled()
            }
            meetingInterface3 = MeetingModuleInterface.Factory.getInstance()
            if (meetingInterface3 != null) {
                meetingInterface3.setCallOptimizeEnabled(!oldState)
            }
            meetingInterface3 = MeetingModuleInterface.Factory.getInstance()
            itemState.enabled = meetingInterface3 != null && meetingInterface3.isCallOptimizeEnabled()
            listener?.bind(itemState)
        }
        return itemState
    }
}

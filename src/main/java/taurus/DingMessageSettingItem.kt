/*
 * Ding message row for type ding_msg, scene 2, titled with the Ding service's alias, or with the
 * send_ding string when that service is absent.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.DingService

@RegisterPlugin("ding_msg_setting_item")
open class DingMessageSettingItem : NotificationSettingItem("ding_msg", "", 2) {
    /**
     * The empty superclass title is replaced here, before buildItem reads it.
     */
    init {
        val dingService = ServiceLocator2.getService(DingService::class.java)
        if (dingService != null) {
            title = AppContext2.getApplication().getString(R.string.ding_message, dingService.dingAlias)
        } else {
            title = AppContext2.getApplication().getString(R.string.ding_message, AppContext2.getApplication().getString(R.string.send_ding))
        }
    }
}

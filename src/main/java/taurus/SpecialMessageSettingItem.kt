/*
 * Row for special_msg notifications in scene 3, titled with special_message.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("special_msg_setting_item")
open class SpecialMessageSettingItem : NotificationSettingItem("special_msg", AppContext2.getApplication().getString(R.string.special_message), 3)

/*
 * Row for normal_msg notifications in scene 1, titled with common_message.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("normal_msg_setting_item")
open class NormalMessageSettingItem : NotificationSettingItem("normal_msg", AppContext2.getApplication().getString(R.string.common_message), 1)

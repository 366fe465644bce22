/*
 * Row for at_msg notifications in scene 4, titled with mine_message.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("mine_msg_setting_item")
open class MineMessageSettingItem : NotificationSettingItem("at_msg", AppContext2.getApplication().getString(R.string.mine_message), 4)

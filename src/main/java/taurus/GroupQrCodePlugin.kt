/*
 * Group QR code row in conversation settings. Its label depends on whether the group share page is
 * active. A click records a tracking event with the plugin's props and opens the QR code for the
 * conversation. updateVisibility shows the row only when ConversationNavigator allows it for the
 * current user.
 */
package taurus

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(
    description = "群设置页面群二维码",
    value = "im_conversationSetting_menu_groupQrCode_plugin"
)
class GroupQrCodePlugin : BaseMenuPlugin() {

    override fun createView(): View {
        // The view is inflated once and reused on later calls.
        if (pluginView != null) {
            return pluginView!!;
        }
        pluginView = LayoutInflater.from(pluginContext.activity).inflate(ResourceIds7.layout.con_setting_qrcode_plugin, null);

        val groupQrCode = pluginView!!.findViewById<TextView>(ResourceIds7.ids.tv_group_share)
        val isGroupSharePage = ActivityUtils.isGroupSharePage()
        // Outside the group share page the row reads as the share title; on that page it reads as
        // the group QR code label.
        val res = if (!isGroupSharePage) AppResources2.StringResources.dt_im_group_share_title else AppResources2.StringResources.group_qrcode
        val resString = StringResolver.getString(res)
        groupQrCode.text = resString

        pluginView!!.setOnClickListener {
            Tracker2.getInstance().uploadClickPropsWithSpmD("QRCode_GroupSetting_Click", getTrackProps())
            ConversationNavigator.showGroupQrCode(pluginContext.activity, pluginContext.conversation, pluginContext.conversation.conversationId())
        }

        updateVisibility()
        return pluginView!!
    }

    private fun updateVisibility() {
        val isOwner = ConversationPermissions.isOwner(
            pluginContext.conversation,
            UserEngineInterface.getInterfaceImpl().getCurrentUid()
        )
        val isLeader = ConversationPermissions.isAdmin(
            pluginContext.conversation,
            UserEngineInterface.getInterfaceImpl().getCurrentUid()
        )
        if (pluginContext == null || pluginContext.conversation == null) {
            return
        }
        // Owner or admin status of the current uid is merged into one flag for canShowGroupQrCode,
        // which alone decides between VISIBLE and GONE.
        if (ConversationNavigator.canShowGroupQrCode(pluginContext.conversation, isOwner || isLeader)) {
            pluginView!!.setVisibility(View.VISIBLE)
        } else {
            pluginView!!.setVisibility(View.GONE)
        }
    }

    override fun getLayoutId(): Int {
        return ResourceIds7.layout.con_setting_qrcode_plugin
    }
}

/*
 * Provides a short text item that starts a conference from a room screen, registered without
 * plugin caching. Its label comes from the UI template decoded from the request's extInfo, and it
 * can be replaced when a mode option arrives. A click reports itself, refreshes the room host, and
 * then activates and places the call with the host's room and message. Room updates disable the
 * item once the room is in use.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.teleconf.mozi.template.UiTemplate
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.telebase.models.ConfRoomObject

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "tele_conf_create_short_view")
open class CreateConfShortViewPlugin : CreateConfLongView() {

    private var textView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.tele_conf_tv_item_short
    }

    override fun bindView(itemView: View): Boolean {
        textView = itemView as TextView
        val rc = context as ConfRoomContext
        val template = UiTemplate.fromDecoratedName(rc.request?.extInfo)
        val createText = template.getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF)
        textView?.text = createText
        return true
    }

    override fun decorateView(itemView: View): Boolean {
        itemView.setOnClickListener(View.OnClickListener {
            ClickReporter.reportSpmClick(this.getSpmCode(), "create_conf")
            val rc = context as ConfRoomContext
            // Without a host there is no room to call, so the click stops after reporting.
            rc.host ?: return@OnClickListener
            val host = context.host as ConfRoomContext.ConfRoomHost
            // The host is refreshed before its room and message are read for the call.
            host.refresh()
            activeAndMakeCall(host.room, host.message)
        })
        return true
    }

    override fun onRoomUpdated(room: ConfRoomObject?) {
        // Enabled when no room is known or the room is unused; for example, a used room disables
        // the text.
        textView?.isEnabled = (room == null || !room.used)
    }

    override fun onMessage(option: ConfModeOption?) {
        option ?: return
        val rc = context as ConfRoomContext
        val template = option.decorateTemplate(UiTemplate.fromDecoratedName(rc.request?.extInfo))
        // A null decorated template keeps the current label.
        template ?: return
        textView?.text = template.getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF)
    }
}

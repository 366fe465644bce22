/*
 * Adds a complaint entry to the chat menu that opens a configured link. getView reads the link
 * from the tenant config, falling back to a string resource. It returns a hidden placeholder when
 * the link is empty; otherwise it inflates and caches a row whose tap routes to the link.
 */
package taurus

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService

@RegisterPlugin(value = "im_chat_complaint_plugin")
open class ComplaintMenuPlugin : BaseMenuPlugin() {
    companion object {
        const val TAG = "ChatComplaintPlugin"
    }

    override fun createView(): View {
        val configService = ServiceLocator.getService(ConfigService::class.java)
        val link = configService?.getStringForKey("tenant_config",
            "chat_complaint_url", ConfigResolver.getString(ResourceIds7.StringIds.chat_complaint_url))
        // Checked before the cache on every call, so a null or empty link always yields a fresh
        // GONE view and the real row is never built or cached.
        if(link.isNullOrEmpty()){
            return View(pluginContext.activity).apply {
                visibility = View.GONE
            }
        }
        pluginView?.let {
            return it
        }
        val actionView = LayoutInflater.from(pluginContext.activity).inflate(ResourceIds7.LayoutIds.con_setting_menu_nav_item_plugin, null)

        pluginView = actionView

        // change setting menu view
        val tvTitle = actionView.findViewById<TextView>(ResourceIds7.ViewIds.menu_item_title)
        tvTitle?.setText(ResourceIds7.StringIds.chat_complaint)

        actionView.setOnClickListener {
            try {
                val chatRouter = ServiceLocator.getService(ChatRouter::class.java)
                // If the router is missing, the tap does nothing; a parse or routing exception is
                // only logged under TAG.
                chatRouter?.openUri(pluginContext.activity, Uri.parse(link))
            } catch (e: Exception) {
                TaurusLog.logError(TAG, e.message.toString())
            }
        }

        return actionView
    }

    override fun getLayoutId(): Int {
        return ResourceIds7.LayoutIds.con_setting_menu_nav_item_plugin
    }
}

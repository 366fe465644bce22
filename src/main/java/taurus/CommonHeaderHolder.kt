/*
 * Builds a session-list header from every HeaderSource plugin registered with ImChatService.
 * MsgHeaderManager renders them, and the resulting view goes into the holder's content view.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.im.notification.header.MsgHeaderManager

/**
 * 公共插件进行head多样化
 */
class CommonHeaderHolder constructor(host: SessionHeaderHost) : SessionHeaderHolder() {
    private var host: SessionHeaderHost = host

    private var headerView: View? = null
    private val header: HeaderState = HeaderState()


    override fun inflateHeader(){
        var sources: MutableList<HeaderSource>? = ArrayList()
        // If the service is missing or no plugins are registered, nothing is inflated and
        // headerView stays null.
        val pluginService = ServiceLocator2.getService(
            ImChatService::class.java
        ) ?: return
        var list: MutableList<MenuConfigHolder<HeaderSource>> = pluginService.getPluginHolders(HeaderSource::class.java)

        if(list.isEmpty()){
            return
        }

        // Entries whose getInstance returns null are skipped.
        list.forEach { e ->
            e.getInstance()?.let { sources?.add(it) }
        }

        headerView = MsgHeaderManager.Builder(host.activity)
            .setSources(sources).build().getView()


        (getContentView() as ViewGroup).addView(headerView)
    }

    override fun getHeader(): HeaderState {
        return header
    }

    override fun release() {

    }

    protected override fun getLayoutResId(): Int {
        return ResourceIds7.layout.layout_session_custom_header
    }

}

/*
 * Receives the conversation that is read back after a successful rename and pushes its title into
 * the GroupNamePlugin it was built with.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation

internal class TitleUpdateCallback : Callback<Conversation> {
    private val plugin: GroupNamePlugin

    constructor(plugin: GroupNamePlugin) : super() {
        this.plugin = plugin
    }

    override fun onProgress(data: Conversation?, progress: Int) {
        onProgressUpdate(data, progress)
    }

    override fun onSuccess(data: Conversation?) {
        onTitleLoaded(data)
    }

    fun onProgressUpdate(conversation: Conversation?, progress: Int) {
    }

    /**
     * A null result only refreshes the plugin. Otherwise the plugin is refreshed, its titleView
     * gets originalTitle, which needs createView to have run, and that title is broadcast.
     */
    fun onTitleLoaded(conversation: Conversation?) {
        if (null == conversation) {
            plugin.refresh()
            return
        }

        plugin.refresh()
        plugin.getTitleView()!!.text = conversation.originalTitle()

        val title: String = conversation.originalTitle()
        plugin.broadcastTitle(title)
    }

    /**
     * A failed load is reported the same way as a failed rename: a toast and a refresh.
     */
    override fun onException(code: String, reason: String) {
        ActivityUtils.showToast(StringResolver.getString(R.string.update_title_error))
        plugin.refresh()
    }
}

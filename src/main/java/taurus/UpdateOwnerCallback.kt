/*
 * Second step of an ownership transfer. Once the transfer system message is built, it passes that
 * message and the chosen owner id to updateOwner, chaining TransmitOwnerCallback for the result.
 * On failure it only closes the loading dialog and logs both codes, so the user sees no message.
 */
package taurus

import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class UpdateOwnerCallback(val plugin: QuitGroupMenuPlugin, private val ownerId: Long) : com.alibaba.wukong.Callback<Message> {
    override fun onProgress(message: Message?, progress: Int) {
    }

    override fun onSuccess(message: Message?) {
        val conv: Conversation = plugin.mPluginContext.conversation

        conv.updateOwner(ownerId, message, (Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(
                TransmitOwnerCallback(plugin,ownerId),
                com.alibaba.wukong.Callback::class.java, plugin.mPluginContext.activity
        ) as com.alibaba.wukong.Callback<Void?>)
    }

    override fun onException(s: String, s1: String) {
        plugin.hideLoading()
        TeleConfLogger.log("im", null, StringUtils2.join(arrayOf("OwnerManager buildSystemMessageAsync s:", s, " s1:", s1)))
    }
}

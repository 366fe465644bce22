/*
 * Supplies the chat message menu entries configured for the external chat menu container. One
 * shared provider owns one inner plugin. The plugin reads its raw configuration once, when the
 * provider is built, and answers every menu request from that configuration; with no configured
 * slot there are no entries (null).
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import com.alibaba.taurus.im.base.plugin.ChatMsgMenu

class ChatMsgMenuProvider {
    private val menuPlugin = MenuPlugin()

    companion object {
        @JvmStatic
        fun getDefault(): ChatMsgMenuProvider {
            return instance
        }
        private val instance = ChatMsgMenuProvider()
    }

    @RegisterContainer("im_external_chat_msg_menu_container")
    inner class MenuPlugin: RawConfigAware {
        /**
         * Read once at construction; stays null if the config manager instance is null.
         */
        override var rawConfig: RawConfig? = ConfigManager3.getInstance()?.getActionFor("im_external_chat_msg_menu_container")

        @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "im_external_chat_msg_menu_slot")
        fun getMenus(): List<ChatMsgMenu>? {
            // Reads the menu slot from the stored configuration, typed as ChatMsgMenu entries.
            return ConfigReader.read(rawConfig, "im_external_chat_msg_menu_slot", this, "", ChatMsgMenu::class.java)
        }
    }

    fun getMenus(): List<ChatMsgMenu>? {
        return menuPlugin.getMenus()
    }
}

/*
 * Decides on and applies a downgrade for messages of content type 1 by copying a text content's
 * plain text into its encrypted-text field. shouldDowngrade checks a tenant_config switch first,
 * while downgrade does not check it.
 */
package taurus

import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

object ImTextEncryption {

    private const val DOWNGRADE_SWITCH_KEY = "im_text_encryption_downgrade"

    @JvmStatic
    fun shouldDowngrade(message: Message): Boolean {
        if (!isDowngradeEnabled()) return false

        val type = message.messageContent().type()
        return type == 1
    }

    @JvmStatic
    fun downgrade(message: Message) {
        if (message.messageContent().type() == 1) {
            applyDowngrade(message)
        }
    }

    @JvmStatic
    private fun applyDowngrade(message: Message) {
        val content = message.messageContent()
        // Other content classes of type 1 are left unchanged.
        if (content is MessageContent.TextContent) {
            content.setEncryptedText(content.text())
        }
    }

    @JvmStatic
    private fun isDowngradeEnabled(): Boolean {
        return ConfigSwitchUtils.getBooleanSwitch("tenant_config", DOWNGRADE_SWITCH_KEY)
    }
}

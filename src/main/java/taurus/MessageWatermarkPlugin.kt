/*
 * The chat watermark plug-in (chat_message_watermark_plugin): binds the conversation shown and
 * draws the watermark over the chat's watermark view. ChatWatermarkPlugin implements it.
 */
package taurus

import android.app.Activity
import android.view.View

interface MessageWatermarkPlugin {
    fun bindConversation(conversation: ConversationMenuData?)

    fun showWatermark(activity: Activity, watermarkView: View)
}

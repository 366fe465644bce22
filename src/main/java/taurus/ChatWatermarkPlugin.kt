/*
 * Draws the chat watermark over a view and redraws it whenever that view's measured size changes.
 * bindConversation resolves the conversation from the in-memory cache, and showWatermark does
 * nothing until that succeeds. The first draw is posted so it runs after layout, and a global
 * layout listener then repaints on size changes. Both paths share the width and height fields, so
 * the same size is never drawn twice. On activities that expose a lifecycle, the listener is
 * removed on destroy.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

@RegisterPlugin("chat_message_watermark_plugin")
open class ChatWatermarkPlugin : MessageWatermarkPlugin {
    /**
     * Last size a watermark was drawn at; 0 by 0 until the first draw, so a view that still
     * measures 0x0 is skipped.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var conversation: Conversation? = null

    override fun bindConversation(conversation: ConversationMenuData?) {
        val service = IMEngine.getIMService(ConversationService::class.java)
        // A missing service leaves conversation null; the lookup reads only the memory cache.
        this.conversation = service?.getConversationFromMemory(conversation?.getConversationId())
    }

    override fun showWatermark(activity: Activity, watermarkView: View) {
        val conversation = conversation ?: return

        // Tag 4 selects the "secretChat" module name and every other tag selects "chat"; the name
        // is passed to every watermark draw.
        val chatModuleName = if (conversation.tag() == 4L) "secretChat" else "chat"
        if (ActivityUtils.isActivityAlive(activity)) {
            watermarkView.setVisibility(View.VISIBLE)
            // Posting delays the first draw until the view is measured, and updateWatermark checks
            // again that the activity is alive when it runs.
            watermarkView.post { updateWatermark(activity, watermarkView, this, chatModuleName) }
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                if (ActivityUtils.isActivityAlive(activity)) {
                    // Same size check as updateWatermark: a 1080x1920 view already drawn at
                    // 1080x1920 is skipped, while a resize to 1080x1200 updates the fields and
                    // redraws.
                    if (watermarkView.getMeasuredHeight() == this.height &&
                        watermarkView.getMeasuredWidth() == this.width
                    ) { //值一样，不用重复设置
                        return@OnGlobalLayoutListener
                    }
                    this.width = watermarkView.getMeasuredWidth()
                    this.height = watermarkView.getMeasuredHeight()
                    EncryptUtil.addWatermark(activity, watermarkView, chatModuleName)
                }
            }
            watermarkView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
            // Activities without a lifecycle never remove the listener.
            if (activity is LifecycleOwner) {
                activity.lifecycle.addObserver(
                    object : LifecycleObserver {
                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        fun onDestroy() {
                            watermarkView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener)
                        }
                    })
            }
        }
    }

    /**
     * 更新水印
     */
    private fun updateWatermark(activity: Activity, watermarkView: View, plugin: ChatWatermarkPlugin, chatModuleName: String) {
        // The plugin is passed in and its fields are updated, so the layout listener sees the size
        // this draw used.
        if (ActivityUtils.isActivityAlive(activity)) {
            if (watermarkView.getMeasuredHeight() == plugin.height && watermarkView.getMeasuredWidth() == plugin.width) { //值一样，不用重复设置
                return
            }
            plugin.width = watermarkView.getMeasuredWidth()
            plugin.height = watermarkView.getMeasuredHeight()
            EncryptUtil.addWatermark(activity, watermarkView, chatModuleName)
        }
    }
}

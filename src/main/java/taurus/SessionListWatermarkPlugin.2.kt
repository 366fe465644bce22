/*
 * Draws a watermark on a session-list view, using the secret-chat scene for
 * BurnChatSessionListActivity and the chat-list scene otherwise. It draws once from a posted
 * runnable and again on global layout passes, but only when the measured size differs from the
 * last size drawn. The two one-element arrays act as mutable cells shared by both paths, so a size
 * already drawn by one path is skipped by the other.
 */
package taurus

import android.app.Activity
import android.view.View

import com.alibaba.android.dingtalkim.activities.BurnChatSessionListActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_sessionlist_watermark_plugin")
class SessionListWatermarkPlugin : WatermarkPlugin {

    override fun applyWatermark(activity: Activity, view: View) {
        if(!ActivityUtils.isActivityAlive(activity)) {
            return
        }
        var watermarkScene = "chatList"
        if(activity is BurnChatSessionListActivity) {
            watermarkScene = "secretChat"
        }
        view.visibility = View.VISIBLE
        val height = intArrayOf(0)
        val width = intArrayOf(0)
        // Posting waits until the view has been measured. For example, the first run sees 1080×200
        // against 0×0 and draws, and a later layout pass at the same 1080×200 returns early.
        view.post { updateWatermarkOnPost(activity, view, height, width, watermarkScene) }
        view.viewTreeObserver.addOnGlobalLayoutListener {
            updateWatermarkOnLayout(activity, view, height, width, watermarkScene)
        }
    }

    private fun updateWatermarkOnPost(
        activity: Activity,
        view: View,
        height: IntArray,
        width: IntArray,
        watermarkScene: String
    ) {
        if(!ActivityUtils.isActivityAlive(activity)) {
            return
        }
        if (view.measuredHeight == height[0] && view.measuredWidth == width[0]) {
            return
        } else {
            width[0] = view.measuredWidth
            height[0] = view.measuredHeight
        }
        EncryptUtil.drawWaterMask(activity, view, watermarkScene)
    }

    private fun updateWatermarkOnLayout(
        activity: Activity,
        view: View,
        height: IntArray,
        width: IntArray,
        watermarkScene: String
    ) {
        if(!ActivityUtils.isActivityAlive(activity)) {
            return
        }
        if (view.measuredHeight == height[0] && view.measuredWidth == width[0]) {
            return
        } else {
            width[0] = view.measuredWidth
            height[0] = view.measuredHeight
        }
        EncryptUtil.drawWaterMask(activity, view, watermarkScene)
    }
}

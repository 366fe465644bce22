/*
 * Shows a watermark on the session list view and redraws it only when the view's measured size
 * changes. The redraw is done from a posted first pass and from a global layout listener. The
 * session type is "secretChat" for BurnChatSessionListActivity and "chatList" otherwise. Each
 * callback quits if the activity is no longer alive.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import com.alibaba.android.dingtalkim.activities.BurnChatSessionListActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_sessionlist_watermark_plugin")
class WatermarkPlugin : SessionListWatermarkPlugin {
    @Override
    override fun setupWatermark(activity: Activity, watermarkView: View) {
        if (!ActivityHelper2.isActivityAlive(activity)) {
            return
        }
        var sessionType: String = "chatList"
        if (activity is BurnChatSessionListActivity) {
            sessionType = "secretChat"
        }

        watermarkView.visibility = View.VISIBLE
        // save old size
        val lastHeight = intArrayOf(0)
        val lastWidth = intArrayOf(0)

        // Posting defers the first draw until after measurement. Example: a view measured at
        // 1080x1920 differs from the stored 0x0, so the size is stored and the watermark is drawn.
        watermarkView.post(object : Runnable{
            override fun run() {
                if (!ActivityHelper2.isActivityAlive(activity)) {
                    return
                }
                if (watermarkView.measuredHeight == lastHeight[0] && watermarkView.measuredWidth == lastWidth[0]) {
                    return
                }
                lastWidth[0] = watermarkView.measuredWidth
                lastHeight[0] = watermarkView.measuredHeight
                EncryptUtil.addWatermark(activity, watermarkView, sessionType)
            }
        })

        // This runs on every layout pass of the tree. The size check skips redraws unless the
        // width or height has changed since the last draw.
        watermarkView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                if (!ActivityHelper2.isActivityAlive(activity)) {
                    return
                }
                if (watermarkView.measuredHeight == lastHeight[0] && watermarkView.measuredWidth == lastWidth[0]) {
                    return
                }
                lastWidth[0] = watermarkView.measuredWidth
                lastHeight[0] = watermarkView.measuredHeight

                EncryptUtil.addWatermark(activity, watermarkView, sessionType)


            }
        })
    }
}

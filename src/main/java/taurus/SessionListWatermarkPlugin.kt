/*
 * The session-list watermark plug-in (chat_sessionlist_watermark_plugin): sets up the watermark
 * over the conversation list's watermark view. WatermarkPlugin implements it.
 */
package taurus

import android.app.Activity
import android.view.View

interface SessionListWatermarkPlugin {
    fun setupWatermark(activity: Activity, watermarkView: View)
}

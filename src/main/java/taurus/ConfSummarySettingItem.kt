/*
 * Renders the meeting-summary row with a one-time red-dot hint. A tap clears the dot, requests the
 * summary document link for the local user and notifies the hosting fragment. When the fetch
 * returns a non-empty title, it is passed as the url to a common web view. Failures and empty
 * results are only logged.
 */
package taurus

import android.os.Bundle
import android.view.View
import com.alibaba.android.teleconf.mozi.setting.SettingItemId
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.AppResources4.StringIds

@RegisterPlugin("dt_tele_conf_metting_summary")
open class ConfSummarySettingItem : HintArrowItem() {
    var initContext: BaseInflatedView.InitContext? = null

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        this.initContext = initContext

        titleView.text = StringResUtils.getString(StringIds.TL_flash_meeting_24)
        footnoteView.text = StringResUtils.getString(StringIds.dt_flash_minutes_conf_summary)
        hintView.visibility = View.VISIBLE
        updateSummaryVisibility()
        bindClickListener()
    }

    private fun updateSummaryVisibility() {
        if (ConfSettings.isHideConfSummaryRedDotTips()) {
            redDotView.visibility = View.GONE
        } else {
            redDotView.visibility = View.VISIBLE
        }
    }

    private fun bindClickListener() {
        rootView.setOnClickListener {
            // Persisting the flag keeps the dot hidden on later inflations, since
            // updateSummaryVisibility reads it.
            ConfSettings.setHideConfSummaryRedDotTips(true)
            redDotView.visibility = View.GONE
            loadConfSummary()
            (initContext?.fragment as? SettingItemListener)?.onSettingItemChanged(SettingItemId.ConfSummary)
        }
    }

    private fun loadConfSummary() {
        // Uses the engine's current session rather than this item's, so userId is null when no
        // conference is active.
        val session = ConfEngine.getInstance().currentSession
        val userId = session?.localUserId
        ConfDocumentUrlFetcherImpl()
            .fetchConfDocumentUrl(userId, object : LoadCallback<FlashMinutesTextInfo>() {
                override fun onLoadSuccess(data: FlashMinutesTextInfo?) {
                    // The title field carries the link; a null or empty one ends the flow with a
                    // log line and no navigation.
                    val url = data?.getTitle()
                    if (url.isNullOrEmpty()) {
                        DebugLog2.log(TAG, "getConfDocUrl url is null")
                        return
                    }
                    Bundle().also {
                        it.putString("url", url)
                        LightAppUtils.navToCommonWebView2(initContext?.context, it)
                    }
                }

                override fun onException(
                    code: String,
                    reason: String,
                    t: Throwable?
                ) {
                    DebugLog2.log(TAG, "code:$code" + "reason:$reason")
                }
            })
    }

    companion object {
        private const val TAG = "ConfSummarySettingItemView"
    }
}

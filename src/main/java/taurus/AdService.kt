/*
 * Schedules timed promotional content during a conference and tells plugin listeners when each
 * piece should appear or disappear. Five seconds after attach, startCheckAd queries
 * DpPlanIService. handleAdInfo then turns each matching start window and display range into a pair
 * of delayed show and hide messages on a main-looper Handler. Only one ad is current at a time:
 * tryShowAd defers the others into pendingAds, and hideAd promotes the next one when the current
 * ad expires. Aliases the user closed are stored under CLOSED_AD_KEY and skipped on later loads.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.alibaba.android.dingtalk.userbase.idl.DeliveryContentJsonModel
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.ad.idl.DpPlanIService
import com.alibaba.android.teleconf.ad.idl.models.DeliveryQueryModel
import com.selrovel.idl.client.ServiceFactory

import taurus.RuntimeChecks.assertMainThreadWithMessage

import java.io.UnsupportedEncodingException
import java.util.LinkedList

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
class AdService : BaseService(), ContainerPlugin {

    companion object {
        private const val TAG = "AdServiceImpl"

        private const val AD_RES_ID = "1104"
        private const val MSG_SHOW_AD = 1
        private const val MSG_HIDE_AD = 2
        private const val APPLINK_PANEL_URL =
            "https://applink.dingtalk.com/page/link?target=panel&url="
        private const val CLOSED_AD_KEY = "key_conf_running_close_ad"
    }

    private lateinit var dpPlanService: DpPlanIService
    /**
     * The ad that listeners were last told is attached. Null means the slot is free, so the next
     * tryShowAd shows its ad at once.
     */
    private var currentAd: AdShowInfo? = null
    private val adListeners: MutableList<PluginListener> = LinkedList()
    private val userClosedAdIds = HashSet<String>()
    /**
     * Holds ads whose show time came while another ad was current. push adds to the front and pop
     * takes from the front, so the most recently deferred ad is shown next.
     */
    private val pendingAds = LinkedList<AdShowInfo>()
    private val handler: Handler

    init {
        // Bound to the main looper, so scheduled show and hide work and the listener callbacks it
        // triggers run on the main thread, which addListener and removeListener assert.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_SHOW_AD -> tryShowAd(msg.obj as AdShowInfo)
                    MSG_HIDE_AD -> hideAd(msg.obj as AdShowInfo, false)
                }
            }
        }
    }

    /**
     * Ads are matched by alias, not by instance, so every window of a closed ad is dropped.
     */
    private fun tryShowAd(ad: AdShowInfo) {
        if (userClosedAdIds.contains(ad.alias)) {
            DDLog.d(TAG, "tryShowAd userClosedSet:" + ad.alias)
            return
        }
        if (currentAd == null) {
            DDLog.d(TAG, "tryShowAd show:" + ad.alias)
            currentAd = ad
            notifyAdShown(ad)
        } else {
            DDLog.d(TAG, "tryShowAd needShowList add:" + ad.alias)
            pendingAds.push(ad)
        }
    }

    /**
     * hide广告策略：
     * 1.显示时长自动过期
     *   - 隐藏自己之后，尝试显示被自己影响的广告
     * 2.用户点关闭
     *   - 移除pending广告列表
     *   - 隐藏自己，记录已关闭
     */
    private fun hideAd(ad: AdShowInfo, fromUserClose: Boolean) {
        DDLog.d(TAG, "hideAd:" + ad.alias + " fromUserClose:" + fromUserClose)
        // Removing the ad first stops an expired ad from being popped later, even if it never
        // became current.
        pendingAds.remove(ad)
        // The match is by alias, so a hide for any window of the current alias clears the slot. A
        // user close always hides.
        if (fromUserClose || currentAd?.alias == ad.alias) {
            DDLog.d(TAG, "hideAd hide:" + ad.alias)
            currentAd = null
            notifyAdHidden(ad)
            //尝试展示新的广告
            if (!fromUserClose && !pendingAds.isEmpty()) {
                //如果用户手动关闭，不重复尝试显示刚刚被影响的广告
                tryShowAd(pendingAds.pop()) //需要显示广告中的第一个
            }
        }
    }

    private fun notifyAdHidden(ad: AdShowInfo) {
        for (listener in adListeners) {
            listener.onDetached(ad)
        }
    }

    private fun notifyAdShown(ad: AdShowInfo) {
        for (listener in adListeners) {
            listener.onAttached(ad)
        }
    }

    override fun attach(context: Context, confSession: IConfSession) {
        super.attach(context, confSession)
        // destroy before these five seconds pass cancels the query, because
        // removeCallbacksAndMessages(null) also drops this runnable.
        handler.postDelayed({ startCheckAd() }, 5000)
    }

    private fun startCheckAd() {
        DDLog.i(TAG, "startCheckAd")
        dpPlanService = ServiceFactory.get(DpPlanIService::class.java)
        val queryModel = DeliveryQueryModel()
        queryModel.resId = AD_RES_ID
        try {
            queryModel.uid = session.self.uid.toLong()
        } catch (t: Throwable) {
            DDLog.e(TAG, "queryContentJson get uid error", t)
        }
        dpPlanService.queryContentJson(queryModel, object :
            LoadCallback<DeliveryContentJsonModel?>() {
            override fun onLoadSuccess(result: DeliveryContentJsonModel?) {
                if (result == null) {
                    DDLog.i(TAG, "queryContentJson onLoadSuccess null!")
                } else {
                    handleAdInfo(result)
                }
            }

            override fun onException(code: String, msg: String, e: Throwable) {
                DDLog.e(TAG, "queryContentJson onException code:$code msg:$msg", e)
            }
        })
    }

    private fun handleAdInfo(result: DeliveryContentJsonModel) {
        val now = ActivityUtils.currentTimeMillis()
        // Elapsed time since confInfo.lastModified. Every show and hide delay below is measured
        // from it, and nothing is scheduled when it is zero or negative.
        val confStartedDuration = now - session.confInfo.lastModified
        DDLog.d(TAG, "handleAdInfo confStartedDuration:$confStartedDuration")
        if (confStartedDuration < 1) return
        val adInfoList = AdUtils.parseAdInfoList(result.renderJson)
        pendingAds.clear()
        userClosedAdIds.clear()
        val closedSet = HashSet<String>()
        // Aliases closed in earlier sessions. Only those present in this response are copied into
        // userClosedAdIds, so the set saved at the end is trimmed to the current ads.
        PreferenceStore.loadStringSet(CLOSED_AD_KEY, closedSet)
        //筛选出应该显示的广告类型
        var id = 0
        for (adInfo in adInfoList) {
            DDLog.d(TAG, "handleAdInfo adInfo:$adInfo")
            if (closedSet.contains(adInfo.alias)) {
                DDLog.d(TAG, "closed ad:" + adInfo.alias)
                userClosedAdIds.add(adInfo.alias)
                continue
            }
            for (startTime in adInfo.confStartTime) {
                val canShow = AdUtils.isInTimeWindow(startTime, session.confInfo.lastModified)
                if (!canShow) continue
                for (durationString in adInfo.adDisplayDuration) {
                    // A range such as "a-b" splits into a start and an end. Trailing empty pieces
                    // are dropped, so "a-" gives one part and fails the size check.
                    val split = durationString.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (split.size < 2) continue
                    val adShowInfo = AdShowInfo(adInfo)
                    adShowInfo.showStartMs = AdUtils.parseDurationMs(split[0])
                    adShowInfo.showEndMs = AdUtils.parseDurationMs(split[1])
                    // For example, with 15000 ms elapsed, a range parsed as 10000 to 40000 ms
                    // shows at once (max(-5000, 0) = 0) and hides after 25000 ms. A range ending
                    // at 12000 ms is skipped.
                    if (confStartedDuration >= adShowInfo.showEndMs) {
                        //已经不需要显示
                        continue
                    }
                    adShowInfo.adId = id++
                    //至此已经找到一段需要显示的时间段，设置定时显示和隐藏
                    val showDelay = adShowInfo.showStartMs - confStartedDuration
                    // Both messages carry the same AdShowInfo instance, so the pendingAds.remove
                    // in hideAd finds it.
                    val msgShow = Message()
                    msgShow.what = MSG_SHOW_AD
                    msgShow.obj = adShowInfo
                    handler.sendMessageDelayed(msgShow, Math.max(showDelay, 0))
                    val msgHide = Message()
                    msgHide.what = MSG_HIDE_AD
                    msgHide.obj = adShowInfo
                    handler.sendMessageDelayed(msgHide, adShowInfo.showEndMs - confStartedDuration)
                }
            }
        }
        PreferenceStore.saveStringSet(CLOSED_AD_KEY, userClosedAdIds)
        session.confInfo.lastModified
    }

    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun addListener(listener: PluginListener?) {
        assertMainThreadWithMessage("addAdListener")
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (listener != null && !adListeners.contains(listener)) {
            adListeners.add(listener)
        }
    }

    override fun removeListener(listener: PluginListener?) {
        assertMainThreadWithMessage("removePermissionListener")
        if (listener != null) {
            adListeners.remove(listener)
        }
    }

    //处理广告被用户在页面中关闭
    override fun setCurrent(adInfo: AdShowInfo?) {
        // Handles a user close. The alias is persisted as closed, then the pending ads and every
        // scheduled message are dropped, so nothing else appears for the rest of this load. hideAd
        // with fromUserClose true clears the slot without promoting another ad.
        if (adInfo == null) {
            DDLog.d(TAG, "handleCloseAd adInfo null")
            return
        }
        DDLog.d(TAG, "handleCloseAd:" + adInfo.alias)
        if (!userClosedAdIds.contains(adInfo.alias)) {
            DDLog.d(TAG, "userClosedSet add:" + adInfo.alias)
            userClosedAdIds.add(adInfo.alias)
            //持久化已关闭
            PreferenceStore.saveStringSet(CLOSED_AD_KEY, userClosedAdIds)
        }
        pendingAds.clear()
        handler.removeCallbacksAndMessages(null)
        hideAd(adInfo, true)
    }

    //处理广告被用户在页面中点击
    override fun attachTo(activity: Activity, adInfo: AdShowInfo?) {
        // On a click, listeners are told the ad detached, but currentAd and its scheduled hide
        // stay in place. A non-empty actionUrl is appended to the panel link prefix and opened.
        if (adInfo == null) {
            DDLog.d(TAG, "handleOpenAd adInfo null")
            return
        }
        notifyAdHidden(adInfo)
        DDLog.d(TAG, "handleCloseAd:" + adInfo.actionUrl)
        val pageUrl = adInfo.actionUrl
        if (TextUtils.isEmpty(pageUrl)) {
            DDLog.d(TAG, "handleOpenAd pageUrl null")
            return
        }
        DDLog.d(TAG, "handleOpenAd pageUrl:$pageUrl")
        try {
            Tracker2.from(activity).to(StringUtils2.concat(APPLINK_PANEL_URL, pageUrl))
        } catch (e: UnsupportedEncodingException) {
            DDLog.e(TAG, "handleOpenAd error, pageUrl:$pageUrl", e)
        }
    }

    override fun getCurrent() = currentAd
}

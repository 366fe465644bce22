/*
 * Drives one conference session's live broadcast: it creates, previews, starts, stops and queries
 * the live stream through a lazily fetched RPC live service, and copies each server answer into
 * the mutable liveState record. The live status reaches liveState.maxUsers three ways: pushes from
 * ConfLiveService after bind, setLiveStatus, and RPC results. The status predicates read that
 * field, and it gates layout pushes and setting changes. Display layout changes become
 * layout-setting models, and the last one sent is cached to drop repeats. bind must run before any
 * call that reads session.
 */
package taurus

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveLayoutSettingModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveSettingModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveUserPanelModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLivePreviewRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLivePreviewResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLiveRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLiveResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveInfoRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveInfoResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveLicenseInfoRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveLicenseInfoResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziRemoveLivePreviewRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziRemoveLivePreviewResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStartLiveRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStartLiveResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStopLiveRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStopLiveResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveLayoutRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveLayoutResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveSettingRequestModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveSettingResultModel
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfLiveService
import com.alibaba.doraemon.Doraemon
import com.selrovel.idl.client.ServiceFactory

class LiveManager : SessionExtra(), DisplayLayoutManager.LayoutListener, LiveStatusListener {
    /**
     * Going by updateLiveInfo, roomName holds the live id, password the play URL, confId the
     * conference id, maxUsers the live status and layoutMode the preview stream id.
     */
    var liveState = ConferenceInfo3()
    /**
     * Read once when the object is built. It decides how strict hasLiveStatus is and whether start
     * or stop failures show a toast.
     */
    private val featureEnabled: Boolean = ConferenceFeatureFlags.isOptLiveStatusFetch()
    /**
     * The service is fetched on the first RPC, not at construction. Kotlin's default lazy is
     * synchronized, so concurrent first calls get one instance.
     */
    private val liveServiceLazy: kotlin.Lazy<MoziConfLiveService> = lazy { ServiceFactory.get(MoziConfLiveService::class.java) }

    private val liveService: MoziConfLiveService get() = liveServiceLazy.value

    /**
     * Last layout model handed to updateLiveLayout, used to skip identical requests. Only reset
     * clears it.
     */
    private var lastLayoutSetting: MoziConfLiveLayoutSettingModel? = null
    var pendingStart = false

    private var titleListener: StringResultListener? = null

    /**
     * addStatusListener fills it and notifyStatusListeners iterates it directly.
     */
    private val statusListeners = mutableListOf<LiveStatusListener>()
    /**
     * Filled by addLiveListener and read only by notifyLiveStarted.
     */
    private val liveListeners = mutableListOf<LiveStartListener>()

    /**
     * super.bind runs first so that session is set before this object registers with
     * ConfLiveService for status pushes into onLiveStatus.
     */
    override fun bind(confSession: IConfSession) {
        super.bind(confSession)
        session.getComponent(ConfLiveService::class.java).addListener(this)
    }

    /**
     * Pushed statuses are stored but, unlike setLiveStatus, statusListeners are not notified. A
     * null push is ignored.
     */
    override fun onLiveStatus(liveStatus: LiveStatus?) {
        if (liveStatus == null) return
        liveState.maxUsers = liveStatus.status
    }

    /**
     * With the flag on, the status must be non-null and at least 0. With it off, any non-null
     * value counts, so -1 counts as a status only when the flag is off.
     */
    fun hasLiveStatus() = if (featureEnabled) liveState.maxUsers.isValidLiveStatus
    else liveState.maxUsers != null

    /**
     * null gives false, -1 gives false, 0 gives true.
     */
    private val Int?.isValidLiveStatus get() = if (this == null) false else this >= 0

    fun getPlayUrl() = liveState.password

    /**
     * Running is decided by ConfLiveHelper.isValidPercent on the stored status. This result gates
     * onLayoutChanged, the chat and URL setters and the non-host branch of updateLayout.
     */
    fun isLiveRunning() = ConfLiveHelper.isValidPercent(liveState.maxUsers)

    /**
     * Nullable Boolean: null when no status is known, true for 100 and above (stopped, ended and
     * beyond), false for 0 to 99.
     */
    val isLiveEnded get() = liveState.maxUsers?.let { it >= STATUS_STOPPED }

    /**
     * False when no status is known, true only for STATUS_NONE.
     */
    val isLiveIdle get() = liveState.maxUsers?.let { it == STATUS_NONE } ?: false

    fun setTitleListener(listener: StringResultListener?) {
        titleListener = listener
    }

    /**
     * Falls back to the meeting number when the title is null or empty. Returns null if both are
     * missing.
     */
    fun getLiveTitle() = if (TextUtils.isEmpty(liveState.settings?.title)) {
        session?.confInfo?.meetingNo
    } else liveState.settings?.title

    /**
     * Changes only the local settings and sends no RPC. If settings is null the title is not
     * stored, but the listener is still called with it.
     */
    fun setLiveTitle(title: String) {
        liveState.settings?.title = title
        titleListener?.onResult(title)
    }

    /**
     * Fires only while the live runs. updateLayout still applies its host check and duplicate
     * check after the conversion.
     */
    override fun onLayoutChanged(layout: DisplayLayoutManager.Layout?, streams: List<StreamType>?) {
        if (layout != null && streams != null && isLiveRunning()) updateLayout(ConfLiveHelper.createLayoutInfo(layout, streams))
    }

    /**
     * Negative values are rejected and an equal value is ignored, so listeners fire once per
     * change. For example, going from 1 to 2 notifies with 2, and a second 2 does nothing.
     */
    fun setLiveStatus(liveStatus: Int) {
        if (!liveStatus.isValidLiveStatus) {
            Logger6.info(TAG, "liveStatus=$liveStatus invalid")
            return
        }
        if (liveStatus == liveState.maxUsers) return
        liveState.maxUsers = liveStatus
        notifyStatusListeners(liveStatus)
    }

    /**
     * callback.onSuccess3 is reached only when the result carries code 200. A null result or
     * another code only logs, and an RPC failure goes to handleCreateLiveError for dialogs or
     * toasts.
     */
    fun createLive2(context: Context?, callback: Callback3<String?>) {
        val request = MoziCreateLiveRequestModel()
        request.conferenceId = session.localUserId
        request.requestId = generateRequestId()
        liveService.createLive(request, object : RpcCallback<MoziCreateLiveResultModel>() {
            override fun onResult(result: MoziCreateLiveResultModel?) {
                if (result == null) {
                    Logger6.info(TAG, "createLive success result is null")
                    return
                }
                // The null check comes first, then the code is compared with the Int SUCCESS_CODE.
                if (result.code == null || result.code != SUCCESS_CODE) {
                    Logger6.info(TAG, "createLive success result code other ${result.code} ${result.cause}")
                    return
                }
                updateLiveInfo(result.liveInfo)
                callback.onSuccess3(null)
            }

            override fun onFailure(code: String?, cause: String?, e: Throwable?) {
                Logger6.info(TAG, "createLive failure $code $cause")
                handleCreateLiveError(context, code, cause)
            }
        })
    }

    /**
     * Needs liveState.roomName from an earlier create or query. The returned preview stream id is
     * stored in liveState.layoutMode and passed to the callback.
     */
    fun createLivePreview2(layoutSetting: LiveLayoutSettings, callback: Callback3<String>) {
        Logger6.info(TAG, "createPreview")
        val request = MoziCreateLivePreviewRequestModel()
        request.requestId = generateRequestId()
        request.liveId = liveState.roomName
        request.conferenceId = session.localUserId
        request.layoutSetting = buildLayoutSetting(layoutSetting)
        liveService.createLivePreview(request, object : RpcCallback<MoziCreateLivePreviewResultModel>() {
            override fun onResult(result: MoziCreateLivePreviewResultModel?) {
                if (result == null) {
                    Logger6.info(TAG, "createLivePreview success result is null")
                    return
                }
                val previewById = result.previewStreamId
                Logger6.info(TAG, "createLivePreview success $previewById")
                liveState.layoutMode = previewById
                callback.onSuccess3(previewById)
            }

            override fun onFailure(code: String?, cause: String?, e: Throwable?) {
                Logger6.info(TAG, "createLivePreview failure $code $cause")
                callback.onFailure(CallResult.ofCode(code, cause))
            }
        })
    }

    /**
     * Fire-and-forget: RemovePreviewCallback only logs, and liveState.layoutMode keeps the old
     * preview id.
     */
    fun removeLivePreview() {
        val request = MoziRemoveLivePreviewRequestModel()
        request.requestId = generateRequestId()
        request.conferenceId = session?.localUserId
        request.liveId = liveState.roomName
        liveService.removeLivePreview(request, RemovePreviewCallback())
    }

    /**
     * Clearing the cache first lets the next updateLayout send even an unchanged layout. The query
     * then refreshes liveState with no callback.
     */
    fun reset() {
        lastLayoutSetting = null
        queryLiveInfo2(null)
    }

    /**
     * Non-hosts return while the live runs. Hosts always continue, and non-hosts continue only
     * when the live is not running.
     */
    fun updateLayout(layoutSetting: LiveLayoutSettings) {
        if (!ConfUtils3.isSessionHost(session) && isLiveRunning()) {
            return
        }
        Logger6.info(TAG, "updateLayout $layoutSetting")
        val request = MoziUpdateLiveLayoutRequestModel()
        request.requestId = generateRequestId()
        request.conferenceId = session?.localUserId
        request.liveId = liveState.roomName
        request.layoutSetting = buildLayoutSetting(layoutSetting)

        // The comparison uses the model just built, so two calls with equal inputs send only one
        // RPC.
        if (ConfLiveHelper.isSameLayoutSetting(lastLayoutSetting, request.layoutSetting)) {
            Logger6.info(TAG, "updateLayout same panel")
            return
        }
        // The cache is set before the RPC answers. After a failed request, an identical layout is
        // still skipped until reset.
        lastLayoutSetting = request.layoutSetting
        liveService.updateLiveLayout(request, object : RpcCallback<MoziUpdateLiveLayoutResultModel>() {
            override fun onResult(result: MoziUpdateLiveLayoutResultModel?) {
                Logger6.info(TAG, "updateLayout success")
                showLayoutDebugToast(request.layoutSetting)
            }

            override fun onFailure(code: String?, cause: String?, e: Throwable?) {
                Logger6.info(TAG, "updateLayout failure $code $cause")
            }
        })
    }

    /**
     * Runs only in the debug running mode. The toast shows the layout mode and panel count.
     */
    private fun showLayoutDebugToast(model: MoziConfLiveLayoutSettingModel) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            val message = "更新页面:${"模式=${model.mode} 人数=${model.panelList.size}"}"
            ToastProvider.getProvider().showToastText(message)
        }
    }

    /**
     * Unlike the other requests, conferenceId comes from liveState.confId. The model carries only
     * the fields the caller set.
     */
    private fun updateLiveSetting2(liveSetting: MoziConfLiveSettingModel, callback: Callback3<Any?>?) {
        val request = MoziUpdateLiveSettingRequestModel()
        request.requestId = generateRequestId()
        request.conferenceId = liveState.confId
        request.liveId = liveState.roomName
        request.liveSetting = liveSetting
        liveService.updateLiveSetting(request, UpdateLiveSettingCallback(callback))
    }

    /**
     * While running, the local flag changes only after the server accepts it, and a failure leaves
     * it unchanged. When not running, only the local value changes, and startLive2 later sends it
     * through buildLiveSetting.
     */
    fun setChatEnabled(enabled: Boolean) {
        if (isLiveRunning()) {
            val liveSetting = MoziConfLiveSettingModel()
            liveSetting.apply { enableChat = enabled }
            updateLiveSetting2(liveSetting, object : Callback3<Any?> {
                override fun onSuccess3(result: Any?) {
                    liveState.settings?.enableChat = enabled
                }

                override fun onFailure(result: CallResult?) {
                }
            })
        } else {
            liveState.settings?.enableChat = enabled
        }
    }

    /**
     * Same pattern as setChatEnabled, for enableUrlPublic.
     */
    fun setUrlPublicEnabled(enabled: Boolean) {
        if (isLiveRunning()) {
            val liveSetting = MoziConfLiveSettingModel()
            liveSetting.apply { enableUrlPublic = enabled }
            updateLiveSetting2(liveSetting, object : Callback3<Any?> {
                override fun onSuccess3(result: Any?) {
                    liveState.settings?.enableUrlPublic = enabled
                }

                override fun onFailure(result: CallResult?) {
                }
            })
        } else {
            liveState.settings?.enableUrlPublic = enabled
        }
    }

    /**
     * A null result logs and never calls the callback. An RPC failure forwards code and cause
     * through CallResult.ofCode.
     */
    fun queryLiveInfo2(callback: Callback3<MoziQueryLiveInfoResultModel>?) {
        Logger6.info(TAG, "queryLiveInfo")
        val request = MoziQueryLiveInfoRequestModel()
        request.requestId = generateRequestId()
        request.conferenceId = session.localUserId
        liveService.queryLiveInfo(request, object : RpcCallback<MoziQueryLiveInfoResultModel>() {
            override fun onResult(result: MoziQueryLiveInfoResultModel?) {
                if (result == null) {
                    Logger6.info(TAG, "queryLiveInfo success result is null")
                    return
                }
                Logger6.info(TAG, "queryLiveInfo success ${result.liveInfo}")
                val liveStatus = result.liveInfo.status
                // Compared before updateLiveInfo overwrites maxUsers. Swapping the order would
                // make the status always equal and silence listeners.
                if (result.liveInfo.status != liveState.maxUsers) {  // 主动查询直播详情时，若直播状态有变化，通知直播状态的监听器
                    notifyStatusListeners(liveStatus)
                }
                updateLiveInfo(result.liveInfo)
                callback?.onSuccess3(result)
            }

            override fun onFailure(code: String?, cause: String?, e: Throwable?) {
                Logger6.info(TAG, "queryLiveInfo failure $code $cause")
                callback?.onFailure(CallResult.ofCode(code, cause))
            }
        })
    }

    /**
     * Replaces settings and license whole, so locally changed but unsent values such as a set
     * title are lost. The status is written without notifying listeners.
     */
    private fun updateLiveInfo(liveInfo: MoziConfLiveModel) {
        val settings = LiveSettings(
            liveInfo.liveSetting.enableUrlPublic,
            liveInfo.liveSetting.enableChat,
            liveInfo.liveSetting.title,
            liveInfo.liveSetting.resolution
        )
        // orgName is used only when GrayUtils.isLwpCorpEnabled(), with null mapped to "".
        // Otherwise it is "".
        val license = LiveLicense(
            if (GrayUtils.isLwpCorpEnabled()) liveInfo.licenseInfo.orgName ?: ""
            else "",
            liveInfo.licenseInfo.enableUrlPublic,
            liveInfo.licenseInfo.enableConfHighDefinition,
            liveInfo.licenseInfo.enableLiveHighDefinition
        )
        liveState.run {
            roomName = liveInfo.liveId
            password = liveInfo.playUrl
            confId = liveInfo.conferenceId
            maxUsers = liveInfo.status
            this.settings = settings
            this.license = license
            layoutMode = liveInfo.previewStreamId
        }
        Logger6.info(TAG, "updateLiveInfo liveStatus=${liveState.maxUsers}")
    }

    /**
     * Fire-and-forget with no caller callback. QueryLicenseInfoCallback only logs, and liveState
     * is not touched.
     */
    fun queryLiveLicenseInfo2() {
        val request = MoziQueryLiveLicenseInfoRequestModel()
        request.requestId = generateRequestId()
        request.conferenceId = session.localUserId
        liveService.queryLiveLicenseInfo(request, QueryLicenseInfoCallback())
    }

    /**
     * Opens the fixed guide address in the shared web view.
     */
    fun openLiveGuide(context: Context) {
        openUrl(context, LIVE_GUIDE_URL)
    }

    /**
     * The regulations address comes from a string resource, so it can differ per locale.
     */
    fun openRegulations(context: Context) {
        val url = context.getString(R.string.dt_conf_live_management_regulations_url)
        openUrl(context, url)
    }

    /**
     * The address is passed to LightAppUtils.navToCommonWebView2 under the Bundle key "url".
     */
    private fun openUrl(context: Context, url: String) {
        val extra = Bundle()
        extra.putString("url", url)
        LightAppUtils.navToCommonWebView2(context, extra)
    }

    /**
     * 50702 opens the real-name dialog, and 50703 and 50704 show their own toasts. Any other code,
     * including null, shows the general toast.
     */
    private fun handleCreateLiveError(context: Context?, code: String?, cause: String?) {
        Logger6.info(TAG, "handleCreateLiveError code=$code cause:$cause")
        when (code) {
            ERROR_CODE_REAL_NAME_AUTH -> {
                showRealNameAuthDialog(context)
            }
            ERROR_CODE_OVERSEA -> {
                ToastProvider.getProvider().showToast(R.string.dt_conf_live_toast_oversea)
            }
            ERROR_CODE_MINOR -> {
                ToastProvider.getProvider().showToast(R.string.dt_conf_live_toast_minor)
            }
            else -> {
                ToastProvider.getProvider().showToast(R.string.dt_conf_live_toast_general)
            }
        }
    }

    /**
     * Speech mode pins the small window to the top and grid mode copies gridCount. Other modes set
     * only mode. Every model turns on the VAD box and is portrait.
     */
    private fun buildLayoutSetting(layoutSetting: LiveLayoutSettings): MoziConfLiveLayoutSettingModel {
        val model = MoziConfLiveLayoutSettingModel()
        val mode = layoutSetting.displayMode
        if (mode == LAYOUT_SPEECH) {
            //演讲模式：小窗悬浮于顶层
            model.smallWindowPosition = LAYOUT_RELATIVE_TOP
        } else if (mode == LAYOUT_GRID) {
            model.gridCount = layoutSetting.gridCount
        }
        model.mode = mode
        model.enableVadBox = true
        model.screenOrientation = ORIENTATION_PORTRAIT
        model.panelList = mutableListOf()
        // Null users and TYPE_INVALID sources are skipped: three users with one invalid yield two
        // panels. Each panel takes userId from lu.kind and sourceType from lu.sourceId.
        val users = layoutSetting.users
        for (lu in users) {
            if (lu == null || lu.sourceId == StreamType.TYPE_INVALID) continue
            val panel = MoziConfLiveUserPanelModel()
            panel.run {
                userId = lu.kind
                sourceType = lu.sourceId
            }
            model.panelList.add(panel)
        }
        Logger6.info(TAG, "genLayoutSettingsModel ${model.mode} ${model.panelList.size}")
        return model
    }

    /**
     * Copies the local settings. If settings is null, every field is sent as null.
     */
    private fun buildLiveSetting(): MoziConfLiveSettingModel {
        val liveSetting = MoziConfLiveSettingModel()
        liveSetting.enableUrlPublic = liveState.settings?.enableUrlPublic
        liveSetting.enableChat = liveState.settings?.enableChat
        liveSetting.title = liveState.settings?.title
        liveSetting.resolution = liveState.settings?.resolution
        return liveSetting
    }

    /**
     * Each listener gets its own LiveStatus built from session.localUserId. A listener must not
     * add or remove listeners inside onLiveStatus, because the loop walks the live list.
     */
    private fun notifyStatusListeners(status: Int) {
        for (listener in statusListeners) {
            listener.onLiveStatus(LiveStatus(session.localUserId, status))
        }
    }

    /**
     * A null context logs and shows no dialog.
     */
    private fun showRealNameAuthDialog(context: Context?) {
        if (context == null) {
            Logger6.info(TAG, "showRealNameAuthDialog context is null")
            return
        }
        LiveConfirmDialog.showRealNameAuthDialog(context, RealNameAuthCallback(context))
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    fun addStatusListener(listener: LiveStatusListener?) {
        if (listener != null && !statusListeners.contains(listener)) statusListeners.add(listener)
    }

    /**
     * Removing an absent or null listener does nothing.
     */
    fun removeStatusListener(listener: LiveStatusListener?) {
        statusListeners.remove(listener)
    }

    fun addLiveListener(listener: LiveStartListener?) {
        if (listener != null && !liveListeners.contains(listener)) liveListeners.add(listener)
    }

    fun removeLiveListener(listener: LiveStartListener) {
        liveListeners.remove(listener)
    }

    /**
     * Reached only through notifyLiveStart. startLive2 success notifies status listeners, not
     * these.
     */
    private fun notifyLiveStarted() {
        for (listener in liveListeners) {
            listener.onLiveStarted()
        }
    }

    companion object {
        const val TAG = "LiveManager"

        /**
         * Compared with result.code in createLive2.
         */
        const val SUCCESS_CODE = 200
        // 创建直播失败的错误码
        const val ERROR_CODE_50701 = "50701"
        const val ERROR_CODE_REAL_NAME_AUTH = "50702" // 需要实名认证
        const val ERROR_CODE_OVERSEA = "50703" // 海外用户
        const val ERROR_CODE_MINOR = "50704"
        const val ERROR_CODE_50705 = "50705"

        // 直播状态，不小于 STATUS_STOPPED 时直播已结束
        const val STATUS_NONE = 0
        const val STATUS_PREVIEWING = 1
        const val STATUS_STARTING = 2
        const val STATUS_STOPPED = 100 // 直播已停止

        /**
         * With STATUS_STOPPED, these values count as ended in isLiveEnded.
         */
        const val STATUS_ENDED = 101
        const val STATUS_102 = 102
        const val STATUS_103 = 103

        /**
         * Only speech and grid change what buildLayoutSetting fills in. The other modes just set
         * mode.
         */
        const val LAYOUT_SPEECH = "speech" // 演讲模式
        const val LAYOUT_GRID = "grid" // 宫格模式
        const val LAYOUT_P2P = "p2p"
        const val LAYOUT_FULL_SCREEN = "full_screen"

        const val LAYOUT_RELATIVE_TOP = "relative_top"

        /**
         * buildLayoutSetting always sends portrait.
         */
        const val ORIENTATION_PORTRAIT = "portrait" // 竖屏
        const val ORIENTATION_LANDSCAPE = "landscape" // 横屏

        const val LIVE_GUIDE_URL = "https://page.live.example/wow/z/live/default/zbsyh"

        /**
         * A null session gives null. Otherwise the instance comes from SessionExtra.getExtra for
         * this class.
         */
        @JvmStatic
        fun getLiveManager(session: IConfSession?): LiveManager? =
            if (session == null) null else SessionExtra.getExtra(session, LiveManager::class.java) as LiveManager?

        fun generateRequestId(): String = UuidUtil.generateUuid()
    }

    /**
     * A failure passes a null CallResult, so code and cause do not reach the caller.
     */
    class UpdateLiveSettingCallback(private val callback: Callback3<Any?>?) : RpcCallback<MoziUpdateLiveSettingResultModel>() {
        override fun onResult(result: MoziUpdateLiveSettingResultModel?) {
            Logger6.info(TAG, "updateLiveSetting success")
            callback?.onSuccess3(null)
        }

        override fun onFailure(code: String?, cause: String?, e: Throwable?) {
            Logger6.info(TAG, "updateLiveSetting failure $code $cause")
            callback?.onFailure(null)
        }
    }

    /**
     * Both paths only log.
     */
    class QueryLicenseInfoCallback : RpcCallback<MoziQueryLiveLicenseInfoResultModel>() {
        override fun onResult(result: MoziQueryLiveLicenseInfoResultModel?) {
            if (result == null) {
                Logger6.info(TAG, "queryLiveLicenseInfo success result is null")
                return
            }
            Logger6.info(TAG, "queryLiveLicenseInfo success result is null")
            val liveLicenseInfo = result.licenseInfo
        }

        override fun onFailure(code: String?, cause: String?, e: Throwable?) {
            Logger6.info(TAG, "queryLiveLicenseInfo failure $code $cause")
        }
    }

    /**
     * Both paths only log, so the caller is never told the outcome.
     */
    class RemovePreviewCallback : RpcCallback<MoziRemoveLivePreviewResultModel>() {
        override fun onResult(result: MoziRemoveLivePreviewResultModel?) {
            if (result == null) {
                Logger6.info(TAG, "removeLivePreview success result is null")
                return
            }
            Logger6.info(TAG, "removeLivePreview onLoadSuccess")
        }

        override fun onFailure(code: String?, cause: String?, e: Throwable?) {
            Logger6.info(TAG, "removeLivePreview failure $code $cause")
        }
    }

    /**
     * Agreeing opens the personal certification page with the held context, and declining only
     * logs.
     */
    class RealNameAuthCallback(private val context: Context) : Callback3<Boolean?> {
        override fun onSuccess3(result: Boolean?) {
            Logger6.info(TAG, "showRealNameAuthDialog user agreed real name auth")
            ContactUtils.navToPersonalCertifyPage(context)
        }

        override fun onFailure(result: CallResult?) {
            Logger6.info(TAG, "showRealNameAuthDialog user rejected real name auth")
        }
    }

    /**
     * Sends the current layout plus the local settings from buildLiveSetting. On success it stores
     * the returned info and then notifies with the new status even if unchanged. A null result
     * does nothing.
     */
    fun startLive2(layoutSetting: LiveLayoutSettings) {
        val request = MoziStartLiveRequestModel()
        request.requestId = generateRequestId()
        request.conferenceId = session?.localUserId
        request.liveId = liveState.roomName
        request.layoutSetting = buildLayoutSetting(layoutSetting)
        request.liveSetting = buildLiveSetting()
        liveService.startLive(request, object : RpcCallback<MoziStartLiveResultModel>() {
            override fun onResult(result: MoziStartLiveResultModel?) {
                if (result == null) {
                    Logger6.info(TAG, "startLive success result is null")
                    return
                }
                Logger6.info(TAG, "startLive success")
                updateLiveInfo(result.liveInfo)
                val liveStatus = result.liveInfo.status
                notifyStatusListeners(liveStatus)
            }

            override fun onFailure(code: String?, cause: String?, e: Throwable?) {
                Logger6.info(TAG, "startLive failure $code $cause")
                // With the flag off, failures only log. With it on, a non-blank server cause is
                // shown, else the resource text.
                if (!featureEnabled) return
                val msg = if (cause.isNullOrBlank()) {
                    getString(R.string.dt_conf_live_start_error)
                } else {
                    cause
                }
                ToastProvider.getProvider().showToastText(msg)
            }
        })
    }

    /**
     * Public trigger for the LiveStartListener callbacks. Nothing in this class calls it.
     */
    fun notifyLiveStart() {
        Logger6.info(TAG, "notifyLiveStart")
        notifyLiveStarted()
    }

    /**
     * On success the status is set to STATUS_STOPPED locally without a re-query. setLiveStatus is
     * bypassed, so listeners are notified and the toast shows even if the live was already
     * stopped.
     */
    fun stopLive2() {
        Logger6.info(TAG, "stopLive")
        val request = MoziStopLiveRequestModel()
        request.requestId = generateRequestId()
        request.conferenceId = session?.localUserId
        request.liveId = liveState.roomName
        liveService.stopLive(request, object : RpcCallback<MoziStopLiveResultModel>() {
            override fun onResult(result: MoziStopLiveResultModel?) {
                if (result == null) {
                    Logger6.info(TAG, "stopLive success result is null")
                    return
                }
                Logger6.info(TAG, "stopLive success")
                liveState.maxUsers = STATUS_STOPPED
                notifyStatusListeners(STATUS_STOPPED)
                ToastProvider.getProvider().showToast(R.string.dt_conf_live_stop)
            }

            override fun onFailure(code: String?, cause: String?, e: Throwable?) {
                Logger6.info(TAG, "stopLive failure $code $cause")
                // Same failure handling as startLive2, with the stop error text as fallback.
                if (!featureEnabled) return
                val msg = if (cause.isNullOrBlank()) {
                    getString(R.string.dt_conf_live_stop_error)
                } else {
                    cause
                }
                ToastProvider.getProvider().showToastText(msg)
            }
        })
    }
}

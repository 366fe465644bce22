/*
 * Coordinates a flash conference's lifecycle on top of the shared conference engine and reports it
 * through one FlashConfChannel. Joining, from a JoinConfIntent or by answering an incoming
 * session, first opens the external H5 page, then proceeds at once if permissions are held or asks
 * for them after a one-second delay. A successful join attaches speaker and state listeners that
 * publish whoIsSpeaking and connectStatus events, and reaching Ended also publishes confError and
 * changes the float window. Inbound channel commands come back through recoverJoin, leaveConf and
 * setAudioEnabled, all scoped to the current flash session.
 */
package taurus

import taurus.MediaPermissionUtils.PermissionCallback
import android.net.Uri
import android.os.Bundle

import com.alibaba.android.mozisdk.conf.ConfPreset
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent

object FlashConfEngine {
    const val logTag = "FlashConfEngine"
    /**
     * The engine itself, under the name its callers reach it by (FlashConfEngine.instance).
     */
    @JvmField
    val instance: FlashConfEngine = this
    /**
     * Wait before asking for missing permissions, shared by navToCurrentConf and joinConf.
     */
    private const val postDelayMillis = 1000L
    /**
     * The single channel instance; every notification here publishes through it, and init must be
     * called for it to receive inbound events.
     */
    private val channel: FlashConfChannel = FlashConfChannel()

    fun init() {
        DebugLog2.log(logTag, "init FlashConf Channel")
        channel.init()
    }

    /**
     * 打开当前会议的外部页面，有权限时直接接听，否则延迟申请权限
     */
    fun navToCurrentConf(confSession: IConfSession) {
        DebugLog2.log(logTag, "navToCurrentConf")
        // The page is opened before permissions are checked, so it appears even if answering later
        // fails or is denied; a null external URL opens nothing.
        openFlashConfUrl(getExternalUrl())

        val activity = getTopActivity()
        // With permissions the session is answered immediately; otherwise the request is posted to
        // the main handler and runs after postDelayMillis, looking up the top activity again at
        // that time.
        val hasPermissions = FlashConfPermissionUtils.hasRequiredPermissions(activity)
        if (hasPermissions) {
            navToCurrentFlashConf(confSession)
        } else {
            // 没有权限时延迟申请权限
            ThreadDispatcher.getMainHandler().postDelayed({ requestNavPermission(confSession) }, postDelayMillis)
        }
    }

    private fun requestNavPermission(session: IConfSession) {
        val activity = getTopActivity()
        FlashConfPermissionUtils.checkPermissions(activity, object : PermissionCallback {
            override fun onGranted() {
                DebugLog2.log(logTag, "navToCurrentFlashConf onPermissionGranted")
                navToCurrentFlashConf(session)
            }

            override fun onDenied() {
                DebugLog2.log(logTag, "navToCurrentFlashConf onPermissionDenied")
                // On denial an Incoming session gets ErrorCode2.of(1) through setSubscribeListener
                // before the toast; sessions in other states only get the toast.
                if (session.getState() == IConfSession.ConfState.Incoming) {
                    session.setSubscribeListener(ErrorCode2.of(1))
                }
                showNoFloatWindowPermissionToast()
            }
        })
    }

    /**
     * 来电状态下接听会议
     */
    private fun navToCurrentFlashConf(session: IConfSession) {
        // Only an Incoming session is handled; for any other state this does nothing.
        if (session.getState() == IConfSession.ConfState.Incoming) {
            // The branch depends on the incoming view proxy reporting state 21; otherwise the
            // session gets ErrorCode2.of(1) and, without float permission, a toast.
            if (TeleIncomingViewStateProxy.of(session).isInState(21)) {
                // The preset asks for camera off and microphone on; onJoinConfSuccess runs only
                // when the command succeeds, and a failure is only logged.
                val presetHolder = ConfPresetHolder()
                presetHolder.setPreset(ConfPreset())
                presetHolder.getPreset().setCameraOpen(false)
                presetHolder.getPreset().setMicOpen(true)
                session.requestMemberList(presetHolder, object : Callback3<Any?> {
                    override fun onSuccess3(result: Any?) {
                        DebugLog2.log(logTag, "accept success $session")

                        // 会议接听成功，开始绑定事件
                        onJoinConfSuccess(session)
                    }

                    override fun onFailure(callResult: CallResult?) {
                        DebugLog2.log(logTag, "accept failure " + callResult?.getMessage())
                    }
                })
            } else {
                DebugLog2.log(logTag, "navToCurrentFlashConf incoming conf not accepted by float audio")
                session.setSubscribeListener(ErrorCode2.of(1))
                if (!PermissionUtils.hasOverlayPermission(AppContextHolder.getInstance().context)) {
                    showNoFloatWindowPermissionToast()
                }
            }
        }
    }

    private fun showNoFloatWindowPermissionToast() {
        ConfToast.getInstance().setMode(AppResources4.StringIds.dt_conf_flash_conf_no_float_window_permission_toast)
    }

    private fun onJoinConfSuccess(session: IConfSession) {
        DebugLog2.log(logTag, "onJoinConfSuccess")

        // Listeners are attached before the first connectStatus is published, so the current state
        // is reported once directly and each later change through the listener; on Ended,
        // confError goes out before the connectStatus with code 4.
        bindMemberListener(session)
        session.addStateListener({ _, newStatus ->
            DebugLog2.log(logTag, "onConfStateChange newStatus=$newStatus")
            if (newStatus == IConfSession.ConfState.Ended) {
                onConfEnded(session)
            }
            channel.notifyConnectStatus(session, newStatus)
        })
        channel.notifyConnectStatus(session, session.getState())
    }

    private fun bindMemberListener(session: IConfSession) {
        showFloatWindow()
        // If the session has no SpeakerService component, only the float window call takes effect
        // and no whoIsSpeaking event is ever published.
        val speakerService = session.getComponent(SpeakerService::class.java)
        speakerService?.addSpeakerListener {
            channel.notifyWhoIsSpeaking(session.confId, it)
        }
    }

    private fun showFloatWindow() {
        DebugLog2.log(logTag, "showFloatWindow")
        // Uses this object's hashCode as the key, so showFloatWindow and hideFloatWindow address
        // the same entry.
        FloatManagerHost.getInstance().hideForKey(hashCode())
    }

    private fun hideFloatWindow() {
        DebugLog2.log(logTag, "hideFloatWindow")
        FloatManagerHost.getInstance().showForKey(hashCode())
    }

    /**
     * Reached only from the state listener added in onJoinConfSuccess, when the new state is
     * Ended.
     */
    private fun onConfEnded(session: IConfSession) {
        channel.notifyConfEnded(session)
        hideFloatWindow()
    }

    fun handleConfPush(pushModel: MoziConfPushModel) {
        // Pushes are ignored unless a flash session is current; of the rest, only pushType 2 is
        // forwarded, as a memberStatus event.
        if (!hasActiveSession()) {
            return
        }
        when (pushModel.pushType) {
            2 -> {
                DebugLog2.log(logTag, "handleConfPushEvent type=" + pushModel.pushType)
                channel.notifyMemberStatus(pushModel)
            }

            else -> {}
        }
    }

    fun recoverJoin(joinConfIntent: JoinConfIntent) {
        DebugLog2.log(logTag, "recover: confId = " + joinConfIntent.confId)
        // Goes straight to the navigator's join screen, skipping joinConf's page opening,
        // permission check and current-conference check.
        VideoConfNavigator.getInstance().navToJoinConf(getTopActivity(), joinConfIntent)
    }

    fun joinConf(action: JoinConfIntent) {
        // Here the external URL comes from the intent's extInfo, while navToCurrentConf reads it
        // from the session's quality stats.
        val externalUrl = MoziModelJsonMapper.getExternalUrl(action.extInfo)
        openFlashConfUrl(externalUrl)

        val activity = getTopActivity()
        val hasPermissions = FlashConfPermissionUtils.hasRequiredPermissions(activity)
        if (hasPermissions) {
            joinConfFromIntent(action)
        } else {
            // 没有权限时延迟申请权限
            ThreadDispatcher.getMainHandler().postDelayed({ requestJoinPermission(action) }, postDelayMillis)
        }
    }

    private fun requestJoinPermission(intent: JoinConfIntent) {
        val activity = getTopActivity()
        FlashConfPermissionUtils.checkPermissions(activity, object : PermissionCallback {
            override fun onGranted() {
                DebugLog2.log(logTag, "join onPermissionGranted")
                joinConfFromIntent(intent)
            }

            override fun onDenied() {
                DebugLog2.log(logTag, "join onPermissionDenied")
                showNoFloatWindowPermissionToast()
            }
        })
    }

    private fun joinConfFromIntent(intent: JoinConfIntent) {
        // 已有 conf 启动会议恢复
        if (isCurrentConf(intent.confId)) {
            DebugLog2.log(logTag, "conf recovered")
            return
        }

        // 发起会议
        ConfEngine.getInstance().joinConf(FlashConfUtils.buildJoinRequest(intent), object : Callback3<IConfSession> {
            override fun onSuccess3(confSession: IConfSession) {
                // 会议接听成功，开始绑定事件
                onJoinConfSuccess(confSession)
            }

            // A failed join shows a toast only; no channel event is published.
            override fun onFailure(callResult: CallResult?) {
                DebugLog2.log(logTag, "join conf failed " + intent.confId)
                ConfUtils2.showErrorToastByCode(callResult, AppResources4.StringIds.conf_txt_join_audio_conf_fail)
            }
        })
    }

    fun isCurrentConf(confId: String): Boolean {
        DebugLog2.log(logTag, "recover: confId = $confId")
        val session = getCurrentSession()
        // Example: a Running flash session with confId "a" gives true for "a" and false for "b";
        // an Ended or absent session gives false for any id.
        if (session != null && session.getState() != IConfSession.ConfState.Ended) {
            return session.confId == confId
        }
        return false
    }

    /**
     * 透传给核心层挂断会议
     */
    fun leaveConf(request: TokenHolder?) {
        DebugLog2.log(logTag, "leave: confId = [${request?.token}]")
        // Leaves only when the request token equals the current flash session's confId; a null
        // request or a different token does nothing, with no callback.
        getCurrentSession()
            ?.let { if (it.confId == request?.token) it else null }
            ?.let { it.hangUp() }
    }

    fun getCurrentSession(): IConfSession? {
        // Narrows the engine-wide current session to flash conferences, so every method here
        // ignores sessions of other kinds.
        return ConfEngine.getInstance().currentSession?.let {
            if (FlashConfUtils.isFlashConfSession(it)) {
                it
            } else {
                null
            }
        }
    }

    private fun hasActiveSession(): Boolean {
        return getCurrentSession() != null
    }

    fun setAudioEnabled(enabled: Boolean) {
        val conf = getCurrentSession()
        // Passes the current session, which may be null, and the flag unchanged to
        // MuteOnJoinUtils.setMuted.
        MuteOnJoinUtils.setMuted(conf, enabled, MemberStateInfo.createSelf())
    }

    fun isConfEstablished(): Boolean {
        // Returns the report service's isHidden value for the current flash session, and false
        // when there is no session or no report service.
        val session = getCurrentSession()
        if (session != null) {
            val mediaControl = session.getReportService()
            if (mediaControl != null) {
                return mediaControl.isHidden
            }
        }
        return false
    }

    /**
     * 打开指定的 h5 url；若与正在展示的页面一致，只通过 channel 投递事件
     *
     * @return 是否打开了页面
     */
    fun openFlashConfUrl(url: String?): Boolean {
        DebugLog2.log(logTag, "openFlashConfUrl $url")

        if (url == null) {
            return false
        }

        // When an H5 page is showing, floatWindowClick is always published first, also when the
        // page is then opened; with no page showing the URL opens without any event.
        val displayingUrl = LightAppUtils.getDisplayingH5Url2()
        if (displayingUrl != null) {
            val displayingUri = Uri.parse(displayingUrl)
            val flashConfUri = Uri.parse(url)
            DebugLog2.log(logTag, "openFlashConfPage displayingUrl=" + displayingUri.host + displayingUri.path +
                        " flashConfUrl=" + flashConfUri.host + flashConfUri.path)
            channel.notifyFloatWindowClick(url)
            if (FlashConfUtils.isSameUri(displayingUri, flashConfUri)) {
                // flash会议链接与正在展示的页面一致，则不产生页面吊起，到此为止
                return false
            }
        }

        openExternalPage(url)
        return true
    }

    fun getShanhuiKey(session: IConfSession?): String? {
        // A null session, null stats or a missing key all give null.
        return session?.getQualityStats()?.get(FlashConfKeys.shanhuiKeyName)
    }

    fun getExternalUrl(): String? {
        // Null when no flash session is current, in which case navToCurrentConf opens no page.
        return getCurrentSession()?.getQualityStats()?.get(FlashConfKeys.externalUrlKey)
    }

    fun openExternalPage(url: String) {
        val bundle = Bundle()
        // The URL goes to the common web view under the bundle key url, launched from the current
        // top activity.
        bundle.putString("url", url)
        LightAppUtils.navToCommonWebView2(getTopActivity(), bundle)
    }


    private fun getTopActivity() = TeleConfHelper.getTopActivity()
}

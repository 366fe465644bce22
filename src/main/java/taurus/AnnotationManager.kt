/*
 * Drives one shared whiteboard annotation session. Requests to start and stop an annotation go to
 * a server through MzwaUtil, while initAnnotation builds a single MzwaEngine joined to a
 * MzwaSignalChannel and then one IWhiteboardEditor wrapped with its id. Callers must run
 * initAnnotation before the editor-facing methods; until then those methods log and return, or
 * return the ABORTED code. Editor events arrive on the listener set in createAnnotation, are
 * posted to the main thread and are fanned out to every registered IAnnotationEventCallback.
 * destroy tears down the engine and drops the editor, so the next initAnnotation starts from
 * scratch.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationCommonResponse
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziCommonResponse
import com.alibaba.doraemon.Doraemon
import com.dingtalk.mzwa.api.MzwaDefs
import com.dingtalk.mzwa.api.MzwaEngine
import com.dingtalk.mzwa.api.MzwaView
import java.util.concurrent.CopyOnWriteArrayList

object AnnotationManager : IAnnotationManager {
    /**
     * Registered listeners. Copy-on-write lets the main-thread notify loops iterate while callers
     * add or remove callbacks, without a concurrent-modification error.
     */
    private val callbacks: CopyOnWriteArrayList<IAnnotationEventCallback> = CopyOnWriteArrayList()

    /**
     * Null until initEngine first runs, and null again after destroy; while it is set, a later
     * initEngine only switches the channel id.
     */
    private var engine: MzwaEngine? = null

    /**
     * Holds the current editor and its id. Every editor-facing method reads the editor from here,
     * and createAnnotation compares the id to skip re-creating the same annotation.
     */
    private var annotationWrapper: AnnotationWrapper? = null

    /**
     * Set from bizId only when a new engine is created, so later initAnnotation calls with another
     * app id leave it unchanged.
     */
    var appId: String? = null

    /**
     * The channel the engine joined, kept so that a repeated init can retarget it by changing its
     * channelId.
     */
    private var eventHandler: MzwaSignalChannel? = null

    /**
     * 是否是接收模式
     */
    private var recvMode: Boolean = true

    /**
     * Creates the engine at most once between destroy calls. With logging disabled, the log level
     * is reset on every call, before the early return; with logging enabled, it is set only when a
     * new engine is built. The push-sequence setting is applied before the engine is obtained, and
     * the channel is joined before the engine is stored.
     */
    private fun initEngine(channelId: String, bizId: String, deviceId: String?) {
        if (!logEnabled) {
            initLogLevel(deviceId)
        }
        // Repeated init, for example when moving to another channel: the existing engine and
        // channel object are reused and only the id changes.
        if (engine != null) {
            // engine 已创建时只更新 channelId
            eventHandler?.setChannelId(channelId)
            return
        }
        if (logEnabled) {
            initLogLevel(deviceId)
        }
        appId = bizId
        updatePushSequenceCheckInterval()
        val iEngine = IEngineFactory.obtainEngine()
        val user = MzwaUtil.getCurrentUser()
        val channel = MzwaSignalChannel(channelId, user)
        eventHandler = channel
        iEngine.join(channel)
        engine = iEngine
    }

    /**
     * Read once on first access, so the value stays fixed for the object's lifetime even if the
     * config changes later.
     */
    private val logEnabled by lazy { AnnotationConfig.isLoggingEnabled() }

    /**
     * Installs the WBToast used by handleError, then configures engine logging: verbose level
     * outside release mode, info level in release mode.
     */
    private fun initLogLevel(deviceId: String?) {
        ToastRegistry.toast = WBToast()
        MzwaEngine.configLogging(
                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) MzwaDefs.LogLevel.LL_VERBOSE else MzwaDefs.LogLevel.LL_INFO,
                deviceId,
                if (logEnabled) {
                    // 50 * 1024 * 1024 evaluates to 52,428,800. The branch follows logEnabled, so
                    // 0 is passed when logging is off.
                    50 * 1024 * 1024
                } else {
                    // 不开启日志
                    0
                })
    }

    /**
     * Pushes the configured check interval into the engine's global config under a fixed key. It
     * runs only when a new engine is created.
     */
    private fun updatePushSequenceCheckInterval() {
        MzwaEngine.updateGrayStringConfig("mzwa_push_sequence_check_interval", AnnotationConfig.getSequenceCheckInterval())
    }

    /**
     * 创建标注，在[initAnnotation]中调用
     * @param annotationId 注释Id
     * @param channelId 频道Id
     * @param bizId 会议app 的biz Id
     */
    private fun createAnnotation(annotationId: String, channelId: String, bizId: String) {
        // Same id as the current wrapper: nothing is rebuilt, so the existing listener and
        // settings stay in place.
        if (annotationWrapper?.id == annotationId) {
            log("initAnnotation annotation exists")
            return
        }
        // This yields null when initEngine has not produced an engine. recvMode must already hold
        // the value from initAnnotation, because it is read into the config here.
        val annotation = engine?.createAnnotation(MzwaDefs.WBConfig(annotationId, recvMode))
        if (annotation == null) {
            log("initAnnotation create annotation failure")
            return
        }
        // Every editor callback is re-posted to the main thread, so the IAnnotationEventCallback
        // methods always run there, whichever thread the editor reports on.
        annotation.setListener(object : WhiteboardEditor.EditorListener {
            override fun onSuccess(result: MzwaDefs.QResult?) {
                MainThreadHandler.getHandler().post { notifySuccess(result) }
            }

            override fun onFailure(result: MzwaDefs.QResult?) {
                MainThreadHandler.getHandler().post { notifyFailure(result) }
            }

            override fun onClearResult(result: MzwaDefs.QResult?, contentType: MzwaDefs.ClearContentType?) {
                MainThreadHandler.getHandler().post { notifyClear(result, contentType) }
            }

            override fun onResultMessage(result: MzwaDefs.QResult?, errMsg: String?) {
                MainThreadHandler.getHandler().post { notifyMessage(result, errMsg) }
            }

            override fun onCanvasSizeChanged(width: Int, height: Int) {
                MainThreadHandler.getHandler().post { notifyPair(width, height) }
            }

            override fun onZoom(scale: Float, transX: Int, transY: Int) {
                MainThreadHandler.getHandler().post { notifyScale(scale, transX, transY) }
            }

            override fun onEnabledChanged(readonly: Boolean) {
                MainThreadHandler.getHandler().post { notifyEnabled(readonly) }
            }

            override fun onStateChanged(opaque: Boolean) {
                MainThreadHandler.getHandler().post { notifyDisabled(opaque) }
            }

            override fun onScale(scale: Float) {
                MainThreadHandler.getHandler().post { notifyProgress(scale) }
            }

            // Local and server errors share handleError; a null ErrorInfo is dropped without
            // logging.
            override fun onEvent(e: MzwaDefs.EventInfo?) {
                e ?: return
                handleError(e, "local")
            }

            override fun onEventFailure(e: MzwaDefs.EventInfo?) {
                e ?: return
                handleError(e, "server")
            }

            override fun onDrawEvent(event: MzwaDefs.WBDrawEvent?) {
            }

            private fun notifySuccess(result: MzwaDefs.QResult?) {
                for (cb in callbacks) {
                    cb.onSuccess(MzwaUtil.toQResultCode(result))
                }
            }

            private fun notifyFailure(result: MzwaDefs.QResult?) {
                for (cb in callbacks) {
                    cb.onFailure(MzwaUtil.toQResultCode(result))
                }
            }

            private fun notifyClear(result: MzwaDefs.QResult?, contentType: MzwaDefs.ClearContentType?) {
                for (cb in callbacks) {
                    cb.onClear(MzwaUtil.toQResultCode(result), MzwaUtil.toClearContentTypeOrdinal(contentType))
                }
            }

            private fun notifyMessage(result: MzwaDefs.QResult?, errMsg: String?) {
                for (cb in callbacks) {
                    cb.onMessage(MzwaUtil.toQResultCode(result), errMsg)
                }
            }

            private fun notifyPair(width: Int, height: Int) {
                for (cb in callbacks) {
                    cb.onPair(width, height)
                }
            }

            private fun notifyScale(scale: Float, transX: Int, transY: Int) {
                for (cb in callbacks) {
                    cb.onScale(scale, transX, transY)
                }
            }

            private fun notifyEnabled(readonly: Boolean) {
                for (cb in callbacks) {
                    cb.onEnabled(readonly)
                }
            }

            private fun notifyDisabled(opaque: Boolean) {
                for (cb in callbacks) {
                    cb.onDisabled(opaque)
                }
            }

            private fun notifyProgress(progress: Float) {
                for (cb in callbacks) {
                    cb.onProgress(progress)
                }
            }

            // Logs every error but shows a toast only for the two codes in AnnotationErrorCodes;
            // any other code maps to null and produces no UI. The toast is fetched when the posted
            // block runs, so it uses whatever toast ToastRegistry holds at that moment.
            private fun handleError(error: MzwaDefs.EventInfo, source: String) {
                val errorCode = error.code
                log("handleError code=$errorCode msg=${error.msg} source=$source")
                val tipRes = when(errorCode) {
                    AnnotationErrorCodes.SYNC_SIZE_EXCEEDED_CODE -> R.string.dt_conf_annotation_error_msg_exceed_sync_limit
                    AnnotationErrorCodes.SENTINEL_BLOCK_CODE -> R.string.dt_conf_annotation_error_msg_exceed_concurrent_limit
                    else -> null
                }
                if (tipRes != null) {
                    MainThreadHandler.getHandler().post {
                        ToastRegistry.toast?.showResource(tipRes)
                    }
                }
            }
        })
        // 设置角色，设置当前自己是参会者
        annotation.setRole(MzwaDefs.WBRoleType.ATTENDEE)
        // 设置person[标注所属的人]
        val user = MzwaUtil.getCurrentUser()
        // The user info combines the bizId passed in with the current user's uid and nick.
        val userInfo = MzwaDefs.UserInfo()
        userInfo.appId = bizId
        userInfo.uid = user.userId
        userInfo.nick = user.nick
        // The engine's user info (nativeSetUserInfo) holds only user id, display name and avatar, so appId is not sent.
        annotation.setConfig(MzwaDefs.UserInfo2().apply { a = userInfo.uid; b = userInfo.nick; c = "" })
        // 设置默认为画笔
        annotation.setTool(MzwaDefs.WBToolType.PATH)
        // 设置远端坐标开启同步
        annotation.setAnnoOption(MzwaDefs.AnnoOption.ENABLE_CURSORPOS_SYNC, true)
        // 设置禁止缩放移动
        annotation.setAnnoOption(MzwaDefs.AnnoOption.ENABLE_SCALE_MOVE, false)
        // 设置缩放基准模式
        annotation.setAnnoOption(MzwaDefs.AnnoOption.SCALE_BASE_MODE, 1)
        // The wrapper is assigned last, after the role, user info, tool and options have been
        // applied. A previous editor is closed, left and unhooked before it is replaced.
        annotationWrapper?.annotation?.let { old ->
            old.join()
            old.leave(MzwaDefs.LeaveReason.USER)
            old.setListener(null)
        }
        annotationWrapper = AnnotationWrapper(annotationId, annotation)
    }

    /**
     * @hidden
     */
    override fun startAnnotation(
        confId: String?,
        chairUid: String?,
        appId: String?,
        chairNick: String?,
        callback: ResultCallback<MzwaCreateAnnotationResponse?>?
    ) {
        log("startAnnotation confId=$confId")
        val viewPort = emptyMap<String, String>()
        val dstPort = emptyMap<String, String>()
        val bizIp = ""
        // Sends empty view and destination port maps, an empty biz IP and false for the boolean
        // flag. Null arguments become empty strings rather than failing locally.
        MzwaUtil.startAnnotation(
            bizIp,
            chairNick ?: "",
            confId ?: "",
            chairUid ?: "",
            appId ?: "",
            false,
            viewPort,
            dstPort,
            object : UiRequestCallback<MoziAnnotationCommonResponse>() {
                override fun onResult(response: MoziAnnotationCommonResponse?) {
                    val model = response?.annotation
                    val annotationId = model?.annotationId
                    val msgChannelId = model?.channelId
                    log("startAnnotation success annotationId=$annotationId msgChannelId=$msgChannelId")
                    // Success needs both ids. If either is missing, the caller gets a failure with
                    // code "0" even though the request itself succeeded.
                    if (annotationId == null || msgChannelId == null) {
                        callback?.onException("0", "annotationId or msgChannelId is null")
                        return
                    }
                    callback?.onSuccess(MzwaCreateAnnotationResponse(annotationId, msgChannelId))
                }

                override fun onFailure(code: String?, reason: String?, throwable: Throwable?) {
                    log("startAnnotation failure code=$code reason=$reason")
                    // The server's failure code and reason are passed through unchanged; the
                    // throwable is not forwarded.
                    callback?.onException(code, reason)
                }
            })
    }

    /**
     * @hidden
     */
    override fun stopAnnotation(annotationId: String?) {
        log("stopAnnotation annotationId=$annotationId")
        // A null id is ignored after logging. The outcome of the stop request is only logged, and
        // no caller is notified.
        annotationId ?: return
        MzwaUtil.stopAnnotation(
            annotationId,
            object : UiRequestCallback<MoziCommonResponse>() {
                override fun onResult(response: MoziCommonResponse?) {
                    log("stopAnnotation success annotationId=$annotationId")
                }

                override fun onFailure(code: String?, reason: String?, throwable: Throwable?) {
                    log("stopAnnotation failure code=$code reason=$reason")
                }
            })
    }

    /**
     * @hidden
     */
    override fun initAnnotation(annotationId: String, channelId: String, appId: String, recvMode2: Boolean, deviceId: String?) {
        log("initAnnotation annotationId=$annotationId channelId=$channelId recvMode=$recvMode2")
        // Order matters here. recvMode is stored before createAnnotation reads it, and the engine
        // must exist before createAnnotation runs, otherwise creation logs a failure and no editor
        // is made. Calling again with the same annotation id only updates the engine's channel id.
        recvMode = recvMode2
        initEngine(channelId, appId, deviceId)
        createAnnotation(annotationId, channelId, appId)
    }

    /**
     * @hidden
     */
    override fun joinAnnotation(channelId: String) {
        // Requires an earlier successful initAnnotation; otherwise the join is skipped with a log.
        val editor = annotationWrapper?.annotation
        if (editor == null) {
            log("joinAnnotation annotation not exist")
            return
        }
        log("joinAnnotation channelId=$channelId")
        editor.setTitle(channelId)
    }

    /**
     * @hidden
     */
    override fun leaveAnnotation(channelId: String?, shouldStopAnnotation: Boolean) {
        // Calls close and then leave with reason USER. The wrapper and engine are kept until
        // destroy.
        val editor = annotationWrapper?.annotation
        if (editor != null) {
            editor.join()
            editor.leave(MzwaDefs.LeaveReason.USER)
        }
    }

    /**
     * @hidden
     */
    override fun destroy() {
        log("destroy")
        // The engine is destroyed and both references are cleared, so the next initAnnotation
        // builds a new engine and a new editor, even for the same annotation id.
        engine?.destroy()
        engine = null
        annotationWrapper = null
    }

    /**
     * @hidden
     * 设置画布长宽比
     */
    override fun updateAspectSize(opaque: Boolean): Int {
        // Returns the editor's QResult as its int value, or ABORTED's value when no editor exists.
        val editor = annotationWrapper?.annotation
        if (editor == null) {
            log("updateAspectSize annotation not exist")
            return MzwaDefs.QResult.ABORTED.value
        }
        return editor.setOpaque(opaque).value
    }

    /**
     * 设置标注画板尺寸
     */
    override fun updateAspectSize(originWidth: Int, originHeight: Int): Int {
        val editor = annotationWrapper?.annotation
        if (editor == null) {
            log("updateAspectSize annotation not exist")
            return MzwaDefs.QResult.ABORTED.value
        }
        // Uses the same result convention as the other updateAspectSize: ABORTED when no editor
        // exists, otherwise the code from setCanvasSize.
        return editor.setCanvasSize(originWidth, originHeight).value
    }

    /**
     * @hidden
     *
     * 设置画面的缩放和平移
     */
    override fun setZoomScaleWithTranslation(scale: Float, offsetX: Float, offsetY: Float): Int {
        // Returns ABORTED when no editor exists; otherwise the scale and offsets go to setZoom
        // unchanged.
        val editor = annotationWrapper?.annotation
        if (editor == null) {
            log("setZoomScaleWithTranslation annotation not exist")
            return MzwaDefs.QResult.ABORTED.value
        }
        log("setZoomScaleWithTranslation scale=$scale tx=$offsetX ty=$offsetY")
        return editor.setBrushColor(scale, offsetX, offsetY).value
    }

    /**
     * @hidden
     * 设置当前view角色
     */
    override fun setRoleType(type: Int): Int {
        val editor = annotationWrapper?.annotation
        if (editor == null) {
            log("setUserInfo annotation not exist")
            return MzwaDefs.QResult.ABORTED.value
        }
        log("setRoleType type=$type")
        // The int is mapped through MzwaUtil.toRoleType. A value with no mapping returns ABORTED
        // without touching the editor.
        val roleType = MzwaUtil.getWbRoleTypeByOrdinal(type)
        if (roleType == null) {
            log("setRoleType mzwa type invalid")
            return MzwaDefs.QResult.ABORTED.value
        }
        return editor.setRole(roleType).value
    }

    /**
     * @hidden
     */
    override fun updateAnnotationSettings(meetingId: String, settingType: Int, action: String, callback: ResultCallback<Any?>?): Int {
        val annotationId = annotationWrapper?.id ?: ""
        if (annotationId.isEmpty()) {
            log("updateAnnotationSettings annotationId not exist")
        }
        // The method always returns OK, because the request is asynchronous; the real outcome
        // reaches the caller only through callback, and onSuccess receives null whatever code the
        // response body carries.
        MzwaUtil.updateAnnotationSetting(annotationId, meetingId, settingType, action, emptyMap(), object : UiRequestCallback<MoziCommonResponse>() {
            override fun onResult(response: MoziCommonResponse?) {
                val baseResponse = response?.response
                log("updateAnnotationSettings success code=${baseResponse?.code} cause=${baseResponse?.cause}")
                callback?.onSuccess(null)
            }

            override fun onFailure(code: String?, reason: String?, throwable: Throwable?) {
                log("updateAnnotationSettings failure code=$code reason=$reason")
                callback?.onFailure(CallResult.ofCode(code, reason))
            }
        })
        return MzwaDefs.QResult.OK.value
    }

    /**
     * @hidden
     * 外部自定义发送消息
     */
    override fun sendMessage(event: ChannelMessage) {
        // Both the engine and the channel listener must exist; otherwise the message is dropped
        // without a log. The event is serialized to JSON and passed to the channel listener.
        val engine = engine
        val listener = eventHandler?.listener
        if (engine == null || listener == null) {
            return
        }
        val json = MzwaUtil.toJson(event)
        eventHandler?.listener?.onError(json)
    }

    /**
     * @hidden
     */
    override fun addCallback(callback: IAnnotationEventCallback): Boolean {
        // addIfAbsent makes registration idempotent: registering the same callback twice returns
        // false, and that callback is notified only once.
        return callbacks.addIfAbsent(callback)
    }

    /**
     * @hidden
     */
    override fun removeCallback(callback: IAnnotationEventCallback): Boolean {
        // Returns false when the callback was not registered.
        return callbacks.remove(callback)
    }

    /**
     * False whenever no editor exists.
     */
    override val isEditable: Boolean
        get() = annotationWrapper?.annotation?.isEditable() ?: false

    /**
     * @hidden[以下是侧边面板UI类接口]Open the draw panel.
     */
    override fun openWindow(view: View) {
        if (annotationWrapper?.annotation == null) {
            log("openWindow annotation not initialized before use")
            return
        }
        // Only MzwaView instances can be attached; any other View is ignored without a log.
        if (view is MzwaView) {
            log("openWindow $view")
            annotationWrapper?.annotation?.attachView(view)
        }
    }

    /**
     * @hidden Close the draw panel.
     */
    override fun closeWindow() {
        log("closeWindow")
        // This method and the panel methods below use null-aware calls, so they do nothing when no
        // editor exists.
        annotationWrapper?.annotation?.join()
    }

    /**
     * @hidden Set the annotation line width.
     */
    override fun setLineWidth(lineWidth: Int) {
        log("setLineWidth $lineWidth")
        annotationWrapper?.annotation?.setPage(lineWidth)
    }

    /**
     * @hidden Set the annotation color.
     */
    override fun setColor(color: Int) {
        // MzwaUtil.toColor splits the packed int into r, g, b and a before it is sent.
        val rgba = MzwaUtil.toColorFloats(color)
        log("setColor r=${rgba.a} g=${rgba.b} b=${rgba.c} a=${rgba.d}")
        annotationWrapper?.annotation?.setMode(rgba)
    }

    /**
     * @hidden Undo.
     */
    override fun undo() {
        log("undo")
        annotationWrapper?.annotation?.release()
    }

    /**
     * @hidden Clear the annotation content.
     */
    override fun clear(type: Int) {
        // Unknown clear types are logged and ignored rather than passed to the editor.
        val clearContentType = MzwaUtil.getClearContentTypeByOrdinal(type)
        if (clearContentType == null) {
            log("clear clearContentType invalid type=$type")
            return
        }
        log("clear type=$type")
        annotationWrapper?.annotation?.clearContent(clearContentType)
    }

    /**
     * @hidden
     */
    override fun setFilePath(filePath: String) {
        // The file path is handed to the editor as its name.
        annotationWrapper?.annotation?.setName(filePath)
    }

    private fun log(msg: String) {
        // All messages share the MzwaAnnotationManager tag.
        TraceUtil.log("MzwaAnnotationManager", msg)
    }
}

/*
 * Streams base64 frame data from a mini app to a translate service as one transaction. createTask
 * sends a pre request, frameUpload buffers the bytes and sends them as fixed-size fragments, and
 * the last fragment triggers a commit. Three pieces of state are shared across calls: the
 * pre-response object, the fragment sequence counter and the byte buffer. release resets all three
 * before each new task, after a successful commit and whenever an error event is sent. Service
 * results reach the mini app as onDataUpdate, onError and onStop events under the internal.ai
 * namespace.
 */
package com.alibaba.lightapp.runtime.plugin.internal

import android.util.Base64
import com.alibaba.android.dingtalkbase.translate.listener.IVoiceTranslateListener
import com.alibaba.android.dingtalkbase.translate.model.CommitRequestModel
import com.alibaba.android.dingtalkbase.translate.model.FragRequestModel
import com.alibaba.android.dingtalkbase.translate.model.PreRequestModel
import com.alibaba.android.dingtalkbase.translate.obj.RealTimeSpeechResultObject
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace
import org.json.JSONObject
import taurus.DataCallback
import taurus.JsonUtils3
import taurus.PreResponseObject
import taurus.TranslateListenerRegistry
import taurus.TranslateService

/**
 * AI数据上传
 */
class AI : Plugin() {

    private companion object {

        private const val TAG = "AI"

        /**
         * This is the namespace passed to emitEvent, so every event from this plugin is sent under
         * it.
         */
        private const val SPACE_NAME = "internal.ai"

    }

    //AI数据上传事件
    private enum class Event(val event: String) {
        //解析错误
        OnError("onError"),
        //解析数据更新
        OnDataUpdate("onDataUpdate"),
        //解析任务结束
        OnStop("onStop")
    }

    //预处理响应对象
    private var mPreResponseObject: PreResponseObject? = null

    //序号
    private var mSequence: Int = -1

    //数据缓存
    private val mBuffer = mutableListOf<Byte>()

    //已由预处理回调应答的请求, 其首帧分片不再应答
    private var mPreFrameRequest: ActionRequest? = null

    //小程序AI业务的相关数据会回调到这里，信息内容见RealTimeSpeechResultObject
    private val mListener = object : IVoiceTranslateListener {
        // Every call is traced with its text and source, but only results whose source is Para are
        // forwarded to the mini app as a data-update event.
        override fun onTranslate(
            realTimeSpeechResultObject: RealTimeSpeechResultObject?,
            source: IVoiceTranslateListener.Source
        ) {
            super.onTranslate(realTimeSpeechResultObject, source)
            RuntimeTrace.trace(
                "lightapp",
                TAG,
                "AI onTranslate, text=${realTimeSpeechResultObject?.text}, source=$source"
            )
            if (source == IVoiceTranslateListener.Source.Para) {
                notifyEvent(
                    Event.OnDataUpdate,
                    JSONObject().apply {
                        // The whole result object is serialized to a JSON string and stored under
                        // dataUpdate, so the receiver gets a string rather than a nested object.
                        put("dataUpdate", JsonUtils3.toJson(realTimeSpeechResultObject))
                    }
                )
            }
        }
    }

    /**
     * Registering here keeps the listener active for the plugin's whole life, and onDestroy
     * removes the same instance.
     */
    override fun onCreate() {
        super.onCreate()
        //监听小程序AI业务数据
        TranslateListenerRegistry.addListener(mListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消监听小程序AI业务数据
        TranslateListenerRegistry.removeListener(mListener)
    }

    /**
     * This action is asynchronous: the taskId reaches the caller later through success in the pre
     * callback, and an error arrives through fail.
     */
    @PluginAction(async = true)
    fun createTask(req: ActionRequest?): ActionResponse {

        val bizType = req?.args?.optString("bizType")

        // A null request and a blank bizType both end here with error code 2, so the req!! below
        // runs only when req is non-null.
        return if (bizType.isNullOrEmpty()) {
            ActionResponse(
                ActionResponse.Status.ERROR, buildErrorResult(2, "bizType is null or empty")
            )
        } else {
            //任务开始前释放资源
            release()

            // bizId, frameData and extend are optional and may be empty. If frameData is present,
            // it is uploaded only after the pre response arrives.
            pre(
                req!!,
                req.args.optString("bizId"),
                bizType,
                req.args.optString("frameData"),
                req.args.optString("extend")
            )

            TranslateListenerRegistry.addListener(mListener)

            ActionResponse.furtherResponse()

        }
    }

    /**
     * Each call adds its decoded frameData to the shared buffer. A fragment is sent only when the
     * buffer holds at least frameSize bytes or the frame is marked as last.
     */
    @PluginAction(async = true)
    fun frameUpload(req: ActionRequest?): ActionResponse {

        return if (req?.args == null) {
            ActionResponse(
                ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params")
            )
        } else {
            val taskId = req.args.optString("taskId")

            if (taskId.isNullOrEmpty()) {
                ActionResponse(
                    ActionResponse.Status.ERROR, buildErrorResult(2, "taskId is null or empty")
                )
            } else if (mPreResponseObject == null) {
                // mPreResponseObject is null before the pre response arrives and after any
                // release, so uploads made at those times are rejected as "pre failed".
                ActionResponse(
                    ActionResponse.Status.ERROR, buildErrorResult(2, "pre failed")
                )
            } else {
                // optBoolean gives false when isLastFrame is missing, so a frame counts as
                // intermediate unless the flag is set.
                val isLastFrame = req.args.optBoolean("isLastFrame")
                collectBuffer(req.args.optString("frameData"))

                // furtherResponse means a fragment was sent and its callback will answer.
                // Otherwise the bytes stay in the buffer and the call returns OK at once; for
                // example, with frameSize 3200 and 1000 bytes buffered, OK is returned
                // immediately.
                if (offerBuffer(req, taskId, isLastFrame)) {
                    ActionResponse.furtherResponse()
                } else {
                    ActionResponse(ActionResponse.Status.OK)
                }
            }
        }

    }

    @PluginAction(async = true)
    fun cancelTask(req: ActionRequest?): ActionResponse {

        return if (req?.args == null) {
            ActionResponse(
                ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params")
            )
        } else {
            val taskId = req.args.optString("taskId")

            if (taskId.isNullOrEmpty()) {
                ActionResponse(
                    ActionResponse.Status.ERROR, buildErrorResult(2, "taskId is null or empty")
                )
            } else if (mPreResponseObject == null) {
                ActionResponse(
                    ActionResponse.Status.ERROR, buildErrorResult(2, "pre failed")
                )
            } else {
                // Cancelling sends whatever is left in the buffer as the last fragment, so the
                // transaction still goes through commit and ends with onStop or onError.
                if (offerBuffer(req, taskId, true)) {
                    ActionResponse.furtherResponse()
                } else {
                    ActionResponse(ActionResponse.Status.OK)
                }
            }
        }
    }

    /**
     * 创建事务
     *
     * @param req         原始请求数据结构
     * @param bizId       业务id
     * @param bizType     业务类型
     * @param frameData   数据帧
     * @param extend      扩展字段
     */
    private fun pre(
        req: ActionRequest,
        bizId: String?,
        bizType: String?,
        frameData: String?,
        extend: String?
    ) {

        // The request is marked as the first frame of a new transaction, and its fixed numeric
        // fields are sent exactly as set.
        val request = PreRequestModel().apply {
            this.bizId = bizId
            this.bizType = bizType

            //输入类型
            this.inputFormat = 2
            //是否是首帧
            this.isFirst = true
            //采样率
            this.sampleRate = 2
            //数据同步类型
            this.syncType = 2
            //其他数据
            this.extendData = extend
        }

        TranslateService.send(request, object : DataCallback<PreResponseObject> {
            override fun onDataReceived(preResponseObject: PreResponseObject?) {

                // The pre response is stored before the reply is sent, so frameUpload calls
                // triggered by that reply already see the frame size and session key.
                mPreResponseObject = preResponseObject
                val taskId = preResponseObject?.taskId()

                success(
                    JSONObject().apply {
                        //任务的唯一标示
                        put("taskId", taskId)
                        //值与 taskId 相等
                        put("transactionId", taskId)
                        //预响应对象
                        put("result", JsonUtils3.toJson(preResponseObject))
                    },
                    req.callbackId
                )

                //任务初始化后，上传数据帧
                if (!frameData.isNullOrEmpty()) {
                    // The initial frameData goes through the same buffer as later uploads, and is
                    // sent as an intermediate fragment only if it already fills a frame.
                    collectBuffer(frameData)
                    mPreFrameRequest = req
                    offerBuffer(req, taskId, false)
                }
            }

            override fun onProgress(result: Any?, progress: Int) {
                //do nothing
            }

            override fun onException(code: String?, reason: String?) {
                // fail sends the error code as its message. notifyEvent then releases all state
                // because the event is OnError.
                fail(code, req.callbackId)

                notifyEvent(
                    Event.OnError,
                    JSONObject().apply {
                        put("errorCode", code)
                        put("errorMessage", reason)
                    }
                )

                RuntimeTrace.trace("lightapp", TAG, "createTask pre failed, code=$code, reason=$reason")
            }

        })
    }

    /**
     * 流转码
     *
     * @param req               原始请求结构
     * @param bytes             数据帧
     * @param taskId            任务id
     * @param isLastFrame       是否为最后一帧数据
     */
    private fun frag(req: ActionRequest, bytes: ByteArray, taskId: String?, isLastFrame: Boolean) {
        val request = FragRequestModel().apply {
            this.transactionId = taskId
            this.content = bytes
            // The pre-increment makes the first fragment after a release use sequence 0, because
            // release sets the counter to -1. commit later reports this value as lastSequence.
            this.sequence = ++mSequence
        }

        // The session key comes from the stored pre response. If that response was released in the
        // meantime, null is passed instead.
        TranslateService.send(request, mPreResponseObject?.sessionKey(), object : DataCallback<Void> {
            override fun onDataReceived(result: Void?) {

                //最后一帧数据, 结束上传
                if (isLastFrame) {
                    // A successful last fragment goes straight to commit, which answers the
                    // callback, so no success is sent here.
                    commit(req, taskId)
                } else if (req !== mPreFrameRequest) {
                    //成功回调
                    success(req.callbackId)
                }
            }

            override fun onProgress(result: Any?, progress: Int) {
                //do nothing
            }

            override fun onException(code: String?, reason: String?) {

                // A failed last fragment still commits, so the transaction is closed and the
                // caller gets commit's outcome instead of this error.
                if (isLastFrame) {
                    //最后一帧失败也结束事务
                    commit(req, taskId)
                } else {
                    //失败回调
                    if (req !== mPreFrameRequest) {
                        fail(code, req.callbackId)
                    }

                    // The error event, and the release that comes with it, happen only while a pre
                    // response is still stored.
                    if (mPreResponseObject != null) {
                        notifyEvent(
                            Event.OnError,
                            JSONObject().apply {
                                put("errorCode", code)
                                put("errorMessage", reason)
                            }
                        )
                    }
                }

                RuntimeTrace.trace("lightapp", TAG, "frag failed, code=$code, reason=$reason")
            }

        })
    }

    /**
     * 结束本次事务
     *
     * @param req         原始请求数据结构
     * @param taskId      任务id
     */
    private fun commit(req: ActionRequest, taskId: String?) {
        val request = CommitRequestModel().apply {
            this.transactionId = taskId
            // lastSequence is the sequence number of the last fragment sent; for example, it is 4
            // after fragments 0 to 4.
            this.lastSequence = mSequence
        }

        TranslateService.send(request, mPreResponseObject?.sessionKey(), object : DataCallback<Void> {
            // success is sent before release and before the stop event. The stop event carries the
            // taskId under both names, as the pre reply did.
            override fun onDataReceived(result: Void?) {

                //成功回调
                success(req.callbackId)
                //释放所有资源
                release()

                notifyEvent(
                    Event.OnStop,
                    JSONObject().apply {
                        put("taskId", taskId)
                        put("transactionId", taskId)
                    })

            }

            override fun onProgress(result: Any?, progress: Int) {
                //do nothing
            }

            override fun onException(code: String?, reason: String?) {
                //失败回调
                fail(code, req.callbackId)

                notifyEvent(
                    Event.OnError,
                    JSONObject().apply {
                        put("errorCode", code)
                        put("errorMessage", reason)
                    })

                RuntimeTrace.trace("lightapp", TAG, "commit failed, code=$code, reason=$reason")

            }
        })

    }

    /**
     * 将数据帧写入缓存
     */
    private fun collectBuffer(frameData: String?) {
        // Empty or undecodable data adds nothing to the buffer, so a bad frame is dropped with
        // only the trace written in getFrameBytes.
        getFrameBytes(frameData)?.let {
            if (it.isNotEmpty()) {
                mBuffer.addAll(it.toList())
            }
        }
    }

    /**
     * 流转码判断，判断数据量是是否够一帧
     */
    private fun offerBuffer(req: ActionRequest, taskId: String?, isLastFrame: Boolean): Boolean {

        // The last frame sends the whole buffer whatever its size, even when the buffer is empty
        // or shorter than frameSize.
        if (isLastFrame) {
            frag(req, mBuffer.toByteArray(), taskId, isLastFrame)
            return true
        }

        val frameSize = mPreResponseObject?.frameSize()
        // Without a frame size, which means there is no pre response, nothing is sent and the
        // bytes stay in the buffer.
        return if (frameSize != null && frameSize >= 0) {
            if (mBuffer.size < frameSize) {
                false
            } else {
                // Exactly one frame is taken from the front and the rest is kept; for example,
                // frameSize 3200 with 5000 bytes buffered sends 3200 and leaves 1800. Only one
                // frame is sent per call, even when the buffer holds more.
                val bytes = mBuffer.take(frameSize).toByteArray()
                mBuffer.subList(0, frameSize).clear()
                frag(req, bytes, taskId, isLastFrame)
                true
            }
        } else {
            false
        }

    }

    /**
     * 获取数据帧
     */
    private fun getFrameBytes(frameData: String?): ByteArray? {

        // Null and empty input both return null, so callers treat them the same as a decode
        // failure.
        return if (frameData.isNullOrEmpty()) {
            null
        } else {
            try {
                // Any Throwable raised by decoding is caught and traced, and the frame becomes
                // null.
                Base64.decode(frameData, Base64.DEFAULT)
            } catch (e: Throwable) {
                RuntimeTrace.trace(
                    "lightapp",
                    TAG,
                    "getFrameData failed, error=${e.message}"
                )
                null
            }
        }

    }

    /**
     * 通知事件
     */
    private fun notifyEvent(event: Event, payload: JSONObject) {
        // Every error event ends the transaction by releasing state first. After that, frameUpload
        // fails with "pre failed" until createTask runs again.
        if (event == Event.OnError) {
            //发生错误后, 要结束事务, 释放资源
            release()
        }

        emitEvent(SPACE_NAME, event.event, payload)
        RuntimeTrace.trace("lightapp", TAG, "AI notifyEvent, event=$event")
    }

    /**
     * 退出事务，释放资源
     */
    private fun release() {
        //重置序号
        mSequence = -1
        //释放数据
        mBuffer.clear()
        //清除预处理对象
        mPreResponseObject = null
    }

}

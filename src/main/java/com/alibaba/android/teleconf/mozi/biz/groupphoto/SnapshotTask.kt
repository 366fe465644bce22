/*
 * Takes one group-photo snapshot through a fixed, forward-only series of states, capturing a video
 * frame, uploading it and reporting the result to the server. Callers step the task with
 * advance(). Entering Shooting starts the capture, and the capture callbacks then advance it to
 * Resulting, while finish() jumps straight to End. Every state change must happen on the main
 * thread and is passed to the StateListener. Every capture or upload outcome ends in
 * reportSnapshot, which marks the shared snapshotInfo as a success or a failure.
 */
package com.alibaba.android.teleconf.mozi.biz.groupphoto

import android.graphics.Bitmap
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask.State.End
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask.State.Init
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask.State.Previewing
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask.State.Resulting
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask.State.Shooting
import com.alibaba.android.teleconf.sdk.idl.MoziSnapshotAppI
import com.alibaba.android.teleconf.sdk.idl.MoziSnapshotInfoModel
import com.alibaba.android.teleconf.sdk.idl.MoziUploadSnapshotInfoModel
import com.alibaba.android.teleconf.sdk.idl.MoziUploadSnapshotInfoResultModel
import com.alibaba.wukong.Callback
import com.selrovel.idl.client.ServiceFactory
import taurus.AnalyticsReporter
import taurus.CaptureVideoFrameApi
import taurus.ContactUtils
import taurus.DebugLog2
import taurus.UploadDelegator
import taurus.RpcCallback
import taurus.RpcHelper
import taurus.RuntimeChecks
import taurus.ScreencastConfig
import taurus.StringUtils3
import taurus.UploadCallback2
import taurus.UploadResult2

/**
 * snapshotInfo is both the capture request and the record that reportSnapshot overwrites, so its
 * status, mediaId and size change after each report.
 */
class SnapshotTask(val snapshotInfo: MoziSnapshotInfoModel, private val listener: StateListener) {
    var state: State = Init
        /**
         * Only a move to a later declared state is accepted. Init to Previewing is stored and
         * announced, but Resulting to Previewing or End to End fails the gray-policy check,
         * leaving the state and listener untouched.
         */
        private set(newState) = RuntimeChecks.assertMainThreadWithMessage("SnapshotTask.state.set").run {
            val oldState = state
            if (oldState == newState || oldState.ordinalOf() >= newState.ordinalOf()) {
                RuntimeChecks.requireWithGrayPolicy(false, "SnapshotTask.state.set: State management exception")
            } else {
                field = newState
                // The field is written before the callback, so a listener that reads state sees
                // the new value.
                listener.onStateChanged(state)
            }
        }

    /**
     * Holds the local file path of the captured frame, not the uploaded URL. It stays null when
     * the capture fails or the task ended first.
     */
    var mediaId: String? = null
        private set

    fun advance() {
        // From End there is no next state, so next is null and the else branch fails the
        // gray-policy check.
        when (val next = nextStateOf(state)) {
            Shooting -> {
                // State is set before capturing, so the End check inside captureSnapshot passes
                // and the listener hears of Shooting before any capture callback.
                state = next
                captureSnapshot()
            }
            Previewing, Resulting, End -> state = next
            else -> RuntimeChecks.requireWithGrayPolicy(false, "SnapshotTask.state.nextState: State management exception")
        }
    }

    fun finish() {
        // This guard keeps a second finish() from tripping the forward-only check. From any
        // earlier state, finish() skips the states in between and goes straight to End.
        if (state == End) {
            return
        }
        state = End
    }

    private fun captureSnapshot() {
        if (state == End) {
            throw IllegalStateException()
        }
        val width = snapshotInfo.photoResolution.width
        val height = snapshotInfo.photoResolution.height
        // Without both dimensions no capture is made. A failure report is sent, and since advance
        // is not called, the task stays in Shooting.
        if (width == null || height == null) {
            DebugLog2.log(TAG, "Illegal params")
            AnalyticsReporter.reportFailure(width, height, "Illegal params")
            reportSnapshot(snapshotInfo, null, null)
            return
        }
        CaptureVideoFrameApi.captureVideoFrame(ScreencastConfig().apply {
            targetUid = ContactUtils.getCurrentUid2()
            targetWidth = width
            targetHeight = height
            cropGravity = 5
            jpegQuality = 100
            // PNG is used only when encodeFormat matches case-insensitively, as with "PNG" or
            // "png"; any other value gives JPEG.
            compressFormat = if (StringUtils3.equalsIgnoreCaseSafe("png", snapshotInfo.encodeFormat)) {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
        }, object : Callback<CaptureVideoFrameApi.CaptureResult2> {
            override fun onProgress(result: CaptureVideoFrameApi.CaptureResult2?, progress: Int) {}

            override fun onSuccess(result: CaptureVideoFrameApi.CaptureResult2) {
                val path = result.filePath
                // A missing path counts as a failure, but the task still advances to Resulting.
                if (path.isNullOrEmpty()) {
                    DebugLog2.log(TAG, "Snapshot upload failed for unknown reason")
                    AnalyticsReporter.reportFailure(width, height, "Snapshot upload failed for unknown reason")
                    reportSnapshot(snapshotInfo, null, null)
                    advance()
                    return
                }
                // If finish() ran during capture, the frame is discarded and its directory
                // cleared, and no report is sent for it.
                if (state == End) {
                    DebugLog2.log(TAG, "Snapshot task [${this}] ended, state = [${state}]")
                    AnalyticsReporter.reportCancel()
                    CaptureVideoFrameApi.deleteCapture(path)
                    return
                }
                // mediaId is set before advancing, so a listener reacting to Resulting can read
                // the path.
                mediaId = path
                advance()
                // Size comes from the capture result, not the upload, and is narrowed to Int.
                val size = result.fileSize.toInt()
                UploadDelegator.getInstance().doUploadFile(path, object : UploadCallback2<UploadResult2> {
                    override fun onProgress(current: Long, total: Long, percent: Int) {}

                    override fun onSuccess(result: UploadResult2?) {
                        // The upload callbacks never advance; the task is already in Resulting.
                        // The capture directory is cleared on both outcomes.
                        CaptureVideoFrameApi.deleteCapture(path)
                        val mediaId = result?.url
                        // An upload that succeeds with an empty url is reported like a failure:
                        // status 2 with no media id.
                        if (mediaId.isNullOrEmpty()) {
                            DebugLog2.log(TAG, "Snapshot upload failed for unknown reason")
                            AnalyticsReporter.reportFailure(width, height, "Snapshot upload failed for unknown reason")
                            reportSnapshot(snapshotInfo, mediaId, null)
                            return
                        }
                        AnalyticsReporter.reportSuccess(width, height)
                        reportSnapshot(snapshotInfo, mediaId, size)
                    }

                    override fun onException(errCode: Int, msg: String?) {
                        DebugLog2.log(TAG, "Snapshot upload failed: code = [${errCode}], reason = [${msg}]")
                        AnalyticsReporter.reportFailure(width, height, msg)
                        CaptureVideoFrameApi.deleteCapture(path)
                        reportSnapshot(snapshotInfo, null, null)
                    }
                })
            }

            // A capture failure is reported and then advances to Resulting, the same path as a
            // missing file path. If finish() ran during capture, no report is sent.
            override fun onException(code: String?, reason: String?) {
                if (state == End) {
                    DebugLog2.log(TAG, "Snapshot task [${this}] ended, state = [${state}]")
                    AnalyticsReporter.reportCancel()
                    return
                }
                DebugLog2.log(TAG, "Snapshot failed: code = [${code}], reason = [${reason}]")
                AnalyticsReporter.reportFailure(width, height, reason)
                reportSnapshot(snapshotInfo, null, null)
                advance()
            }
        })
    }

    /**
     * With a non-empty mediaId, the record gets status 1 with that id and size. Otherwise it gets
     * status 2 with both cleared, whatever size was passed.
     */
    private fun reportSnapshot(snapshotInfo: MoziSnapshotInfoModel, mediaId: String?, size: Int?) {
        ServiceFactory.get(MoziSnapshotAppI::class.java).uploadSnapshotInfo(
            MoziUploadSnapshotInfoModel().apply {
                requestId = RpcHelper.newRequestIdWithElapsedTime()
                // also() returns the same object, so the task's own snapshotInfo is changed in
                // place. Resolution and format are assigned back to themselves.
                this.snapshotInfo = snapshotInfo.also {
                    it.photoResolution = snapshotInfo.photoResolution
                    it.encodeFormat = snapshotInfo.encodeFormat
                    if (mediaId.isNullOrEmpty()) {
                        it.status = 2
                        it.mediaId = null
                        it.size = null
                    } else {
                        it.status = 1
                        it.mediaId = mediaId
                        it.size = size
                    }
                }
            }, object : RpcCallback<MoziUploadSnapshotInfoResultModel>() {
                override fun onResult(resp: MoziUploadSnapshotInfoResultModel) {
                    // The response only picks a log message; neither branch changes state or
                    // retries.
                    if (state == End) {
                        DebugLog2.log(TAG, "Snapshot report success silently due to failure")
                    } else {
                        DebugLog2.log(TAG, "Snapshot report success")
                    }
                }

                override fun onFailure(code: String?, reason: String?, error: Throwable?) {
                    DebugLog2.log(TAG, "Snapshot report failed: code = [${code}], reason = [${reason}]")
                }
            })
    }

    /**
     * Declaration order is the allowed progression. The setter and nextStateOf both rely on the
     * ordinal, so reordering the entries changes which moves are legal.
     */
    enum class State {
        Init,
        Previewing,
        Shooting,
        Resulting,
        End
    }

    interface StateListener {
        fun onStateChanged(state: State)
    }

    companion object {
        private const val TAG = "SnapshotTask"

        // Following state in declaration order, or null after the last one
        private fun nextStateOf(state: State): State? = State.values().getOrNull(state.ordinal + 1)

        fun State.ordinalOf(): Int = ordinal
    }
}

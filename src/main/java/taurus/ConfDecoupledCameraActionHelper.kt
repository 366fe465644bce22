/*
 * Lets a page-level operation temporarily take over local camera capture. beginParallelOperation
 * backs up state and disables capture, and endParallelOperation restores it. Calls must pair,
 * begin then end. _operationDepth counts nesting, and RuntimeChecks reports any depth other than
 * one inside begin or zero after end. Capture, published privilege and track changes all go
 * through applyCameraState, which acts only while the conference is Running.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import owt.base.MediaConstraints

class ConfDecoupledCameraActionHelper : SessionExtra() {

    private var _operationDepth: Int = 0
    private var cameraStateBeforeOperation: Boolean? = null

    /**
     * 操作开始前备份打开关闭状态
     */
    fun beginParallelOperation(withAudio: Boolean) {
        _operationDepth += 1
        RuntimeChecks.requireWithGrayPolicy(
            _operationDepth == 1,
            "ConfDecoupledCameraActionHelper: Parallel operation from pages",
        )
        // The backup is whatever session.isRunning reports; end restores only when it is non-null.
        cameraStateBeforeOperation = session.isRunning
        // The captured value also serves as the syncPublish flag, so the privilege message and
        // track change are sent only when it is true.
        cameraStateBeforeOperation?.let { applyCameraState(false, it) }
        if (withAudio && session.isRunning) {
            // Noise suppression is turned on only when audio was requested and the session is
            // running.
            session.setNoiseSuppression(true);
        }
    }

    /**
     * 操作完成恢复之前的camera状态
     */
    fun endParallelOperation() {
        _operationDepth -= 1
        RuntimeChecks.requireWithGrayPolicy(
            _operationDepth == 0,
            "ConfDecoupledCameraActionHelper: Parallel operation from pages",
        )
        val enabled = cameraStateBeforeOperation
        if (enabled != null) {
            applyCameraState(true, enabled)
            // After the local capturer is restored, video is also set with cause Rule.
            session.setVideoEnabled(enabled, ConfMember.StateCause.Rule)
        }
    }

    fun setLocalCameraOn(enabled: Boolean) {
        session.setVideoEnabled(enabled, ConfMember.StateCause.LocalOnly)
    }

    /**
     * Returns early without a session or outside the Running state. It toggles the camera
     * capturer's stream holder, then, if syncPublish is true, sends the privilege change. When the
     * camera is publishing, it passes !enabled to setTrackEnabled for the video track.
     */
    private fun applyCameraState(enabled: Boolean, syncPublish: Boolean = true) {
        val session= session ?: return

        if (session.state != IConfSession.ConfState.Running) {
            Logger6.log(TAG,"conf not running")
            return
        }

        session.mediaService?.findCapturer("camera")?.streamHolder?.apply {
            setVideoEnabled(enabled)
        }
        if (!syncPublish) {
            return
        }

        // privilege 8 is sent as 2 when enabled, otherwise 1
        ParamSet(null, arrayOf(8)).also {
            it.counts = LinkedHashMap()
            it.counts[8] = if(enabled) 2 else 1
            session.sendMessage(it)
        }

        session.publishService?.also {
            if (it.isPublishing("camera")) {
                it.setTrackEnabled("camera",MediaConstraints.TrackKind.VIDEO,!enabled,null)
            }
        }
    }

    companion object {
        private const val TAG = "ConfDecoupledCameraActionHelper"

        /**
         * Returns the session's registered helper component, or null when none is found.
         */
        fun findHelper(session: IConfSession?): ConfDecoupledCameraActionHelper? {
            return SessionExtra.getExtra(session, ConfDecoupledCameraActionHelper::class.java)
        }
    }
}

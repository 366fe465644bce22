/*
 * Turns the local camera off after the app has stayed in the background for a delay, and turns it
 * back on when the app returns. onStart registers for app state events. markReady unregisters
 * and cancels any pending close. onEnterBackground records the camera state and schedules
 * closeCameraTask on the main handler, and onEnterForeground cancels that task and reopens the
 * camera.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.APPStateListener
import com.alibaba.doraemon.lifecycle.LifecycleMonitor

/**
 * 后台自动关闭摄像头：
 *  1. 退到后台15秒以后未回到前台，关闭摄像头
 *  2. 返回前台，若退后台前摄像头已开启则重新打开
 */
class CameraAutoOffBehavior: BaseConfBehavior(), APPStateListener {
    /**
     * Overwritten on every background entry and never reset on foreground, so it always reflects
     * the camera state at the last background entry.
     */
    private var cameraOpenBeforeBackground = false

    override fun onStart() {
        // 监听app前后台切换事件
        val monitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?
        monitor?.registerAppStateListener(this)
    }

    override fun markReady() {
        ThreadDispatcher.getMainHandler().removeCallbacks(closeCameraTask)
        val monitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?
        monitor?.unregisterAppStateListener(this)
    }

    override fun onEnterBackground() {
        val selfMember = session?.self
        cameraOpenBeforeBackground = selfMember?.isCameraOpen ?: false
        // 只有本来开启摄像头的时候才需要自动关闭
        if (cameraOpenBeforeBackground) {
            if (session?.state == IConfSession.ConfState.Running) {
                Logger6.log(TAG, "app enter background, will close camera")
                ConfToast.getInstance().showBackgroundCameraToast()
                // The same Runnable instance is posted here and removed elsewhere, so
                // removeCallbacks in onEnterForeground and markReady cancels exactly this pending
                // close.
                ThreadDispatcher.getMainHandler()
                    .postDelayed(closeCameraTask, BACKGROUND_CAMERA_CLOSE_DELAY_TIME.toLong())
            }
        }
    }

    override fun onEnterForeground() {
        ThreadDispatcher.getMainHandler().removeCallbacks(closeCameraTask)
        // 在app退后后台前已经打开摄像头，回到前台则重新打开
        if (cameraOpenBeforeBackground) {
            if (session?.state == IConfSession.ConfState.Running) {
                Logger6.log(TAG, "app enter foreground, reopen camera")
                session?.setVideoEnabled(true, ConfMember.StateCause.Rule)
            }
        }
    }

    // 关闭摄像头任务
    private val closeCameraTask = Runnable {
        // Skipped once isReady is true. Also skipped if the conference is no longer running when
        // the delay fires.
        if (!isReady) {
            if (session?.state == IConfSession.ConfState.Running) {
                Logger6.log(TAG, "app enter background, do close camera")
                session?.setVideoEnabled(false, ConfMember.StateCause.Rule)
            }
        }
    }

    private companion object {
        const val TAG = "TeleCameraAutoOffBehavior"
        private const val BACKGROUND_CAMERA_CLOSE_DELAY_TIME = 15000
    }

}

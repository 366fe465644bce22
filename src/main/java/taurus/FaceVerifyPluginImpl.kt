/*
 * The FaceVerifyPlugin the registry (ServiceRegistry3) builds for "face_verify_plugin": a plain
 * stand-in for the face-verification engine, which this build does not have. It keeps the context
 * and action config init gives it and whether it runs (start / pause / release), and keeps the
 * RawConfig the plug-in manager hands it; verify reports its start and then a FAILED error, never
 * a result, since no face was checked.
 */
package taurus

import android.content.Context
import android.graphics.Rect
import com.alibaba.taurus.face.interfaze.FaceVerifyErrorType

class FaceVerifyPluginImpl : FaceVerifyPlugin(), RawConfigAware {

    override var rawConfig: RawConfig? = null

    private var context: Context? = null
    private var config: FaceActionConfig? = null
    private var running = false

    override fun init(context: Context, config: FaceActionConfig) {
        this.context = context.applicationContext
        this.config = config
    }

    override fun start() {
        running = context != null
    }

    override fun pause() {
        running = false
    }

    override fun release() {
        running = false
        context = null
        config = null
    }

    override fun updateFaceRect(displayOrientation: Int, oldRect: Rect, newRect: Rect) {
        // No engine tracks the face, so the bounds go nowhere.
    }

    override fun verify(data: ByteArray, callback: VerifyCallback) {
        callback.onStart()
        val reason = if (running) "no face verification engine in this build" else "face verification not started"
        callback.onError(FaceVerifyErrorType.FAILED, reason)
    }
}

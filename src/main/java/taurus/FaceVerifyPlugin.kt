/*
 * Abstract plugin contract for face verification, registered under the name held in PLUGIN_NAME
 * and cached by the plugin framework. An implementation is set up by init with a FaceActionConfig
 * and driven through start, pause and release. Face bounds are updated with updateFaceRect, and
 * byte data goes to verify, whose VerifyCallback reports the start, progress info, a byte result
 * or a typed error.
 */
package taurus

import com.alibaba.android.dingtalk.extension.plugin.OpenPlugin
import com.alibaba.taurus.face.interfaze.FaceVerifyErrorType as FaceErrorType
import com.alibaba.android.dingtalk.extension.plugin.face.FaceVerifyInfoType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@Deprecated("")
@RegisterPlugin(value = "face_verify_plugin", cacheType = PluginCacheType.CACHE)
abstract class FaceVerifyPlugin : OpenPlugin() {
    companion object { const val PLUGIN_NAME = "face_verify_plugin" }
    
    abstract fun init(context: android.content.Context, config: FaceActionConfig)
    abstract fun start()
    abstract fun pause()
    abstract fun release()
    abstract fun updateFaceRect(displayOrientation: Int, oldRect: android.graphics.Rect, newRect: android.graphics.Rect)
    abstract fun verify(data: ByteArray, callback: VerifyCallback)
    
    interface VerifyCallback {
        fun onStart()
        fun onInfo(type: FaceVerifyInfoType, msg: String)
        fun onResult(content: ByteArray)
        fun onError(type: FaceErrorType, error: String)
    }
}

/*
 * Applies the camera mirror setting to a conference's camera capture. attach reads the VideoMirror
 * setting and treats a missing setting, or one of another type, as mirrored. It then looks up the
 * AbstractCameraCapture module in the session's media settings and passes it the flag.
 * setVideoMirror later sends a new flag to the same capture, and does nothing when attach found no
 * capture.
 */
package taurus

import android.content.Context
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict
import com.alibaba.android.mozisdk.mozi.client.capture.AbstractCameraCapture
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 镜像服务
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
class VideoMirrorServiceImpl : BaseService(), VideoMirrorService {
    private var capture: AbstractCameraCapture? = null

    override fun attach(context: Context, confSession: IConfSession) {
        super.attach(context, confSession)
        val isMirror = (TeleSettings.getSetting(
            confSession,
            TeleSettingKey.VideoMirror
        ) as? VideoMirrorSetting)?.getValue(true) ?: true
        // The capture is looked up only once, here, so setVideoMirror always targets the module
        // found at attach time.
        capture = confSession.networkMonitor?.mediaSettings?.findModule(
            AbstractCameraCapture::class.java
        )
        capture?.apply {
            setMirror(isMirror)
        }
    }

    override fun setVideoMirror(mirror: Boolean) {
        capture ?: return
        DebugLog.logDebug(TAG, "setVideoMirror: $mirror")
        capture?.setMirror(mirror)
    }

    companion object {
        private const val TAG = "VideoMirrorServiceImpl"
    }
}

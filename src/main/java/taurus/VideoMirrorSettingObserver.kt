/*
 * Applies a changed local video mirror flag to the session's mirror service; a null session, a
 * missing service, another key or a non-Boolean value does nothing.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 会议内是否镜像本地视频
 */
class VideoMirrorSettingObserver(val session: IConfSession?) : ConfSettingObserver {
    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.VideoMirror && value is Boolean) {
            session?.getComponent(VideoMirrorService::class.java)?.setVideoMirror(value)
        }
    }
}

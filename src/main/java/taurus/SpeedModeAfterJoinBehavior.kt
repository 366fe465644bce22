/*
 * Right after joining, a device whose performance level is 2 or higher, with the camera-publisher
 * check for 1 passing, is switched to speed mode with its camera preset off and a click report. A
 * missing performance component counts as level 0.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

// 入会后设备性能等级较低且满足条件时，自动开启极速模式
internal class SpeedModeAfterJoinBehavior : BaseConfBehavior() {

    private companion object {
        const val behaviorName = "TeleVideoConfSpeedModeAfterJoinBehavior"
    }

    override fun onStart() {
        val performSource = session?.getComponent(DevicePerformanceSource::class.java)
        val grade = performSource?.level ?: 0
        if (grade >= 2
                && ConfMemberUtils2.hasEnoughCameraPublishers(session, 1)) {
            Logger6.info(behaviorName, "check perform not google, enable speed mode after join")
            ClickReporter.reportClick("openVoiceMode_after_join")
            session.preset.setCameraOpen(false)
            ConfUtils2.setSpeedMode(session, true, "cause_speed_mode_auto")

        }
    }
}

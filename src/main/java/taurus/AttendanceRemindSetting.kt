/*
 * Encodes attendance reminder visibility as the strings "0" for shown and "1" for hidden. The
 * local choice is saved as a Boolean. A host publishes its encoded form as a conference field, and
 * any member reads the field back from the session's quality stats map.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 考勤提醒设置 key 工具类
 */
class AttendanceRemindSetting {
    companion object {
        /**
         * 是否显示/隐藏的设置
         */
        const val hideRemindKey = "hide_attendance_remind"

        // 是否显示考勤提醒
        private const val visibilityKey = "attendance_remind_visibility"

        private const val hiddenValue = "1"

        private const val shownValue = "0"

        /**
         * 根据[Boolean]状态值返回[String]值
         */
        @JvmStatic
        fun toStoredValue(isVisible: Boolean): String = if (isVisible) shownValue else hiddenValue

        /**
         * 根据[String]值返回[Boolean]状态值
         */
        @JvmStatic
        fun isVisibleValue(value: String?): Boolean {
            // Only the exact hidden string counts as hidden, so null, a missing field or any other
            // value reads as visible.
            return hiddenValue != value
        }

        /**
         * 保存是否显示/隐藏的设置
         */
        @JvmStatic
        fun saveVisibility(isVisible: Boolean) =
            AnrFixManager.saveBoolean(visibilityKey, isVisible)

        /**
         * 读取隐藏的设置
         */
        @JvmStatic
        fun isStoredVisible(): Boolean =
            AnrFixManager.loadBoolean(visibilityKey, true)

        /**
         * 需要同步的设置项
         */
        @JvmStatic
        fun pairForSync(): Pair<String, String> = Pair(hideRemindKey, toStoredValue(isStoredVisible()))

        /**
         * 往会议控制服务添加服务的状态
         */
        @JvmStatic
        fun publishVisibility(confSession: IConfSession) {
            // Non-hosts publish nothing.
            if (!confSession.self.isHost(true)) {
                return
            }

            // pairForSync is built twice here, so the stored flag is read on each call.
            confSession.getComponent(ConfControlService::class.java)
                ?.addConfField(pairForSync().first, pairForSync().second, null)
        }

        /**
         * 读取考勤提醒的状态
         */
        @JvmStatic
        fun readVisibility(session: IConfSession?): Boolean {
            // A null session or a missing field yields null, which isVisibleValue treats as
            // visible.
            val ext = session?.qualityStats
            val currentValue = ext?.get(hideRemindKey)
            return isVisibleValue(currentValue)
        }
    }
}

/*
 * Holds spmD values for meeting-minutes click tracking; uploadClickProps forwards one of them to
 * Tracker2.
 */
package taurus

/**
 * 纪要全链路埋点
 *
 */
class MinutesClickTracker {


    companion object {
        /**
         * 会议纪要
         */
        const val CLICK_MEETING_MINUTES = "clickMeetingMinutes"

        /**
         * 钉闪的
         */
        const val CLICK_DINGTALK_FLASH_MINUTES = "clickDingTalkFlashMinutes"

        /**
         * 录制文件相关
         */
        const val CLICK_RECORD_FILE = "clickRecordFile"

        /**
         * 浏览文档
         */
        const val VIEW_DOC = "viewDoc"

        fun uploadClickProps(spmD: String?) {
            // A null spmD is dropped without uploading anything.
            spmD?.let {
                Tracker2.getInstance().uploadClickPropsWithSpmD(spmD)
            }
        }
    }
}

/*
 * Holds string keys for cloud recording actions: starting it, clicking the record button, ending
 * it, and the confirm dialogs for stopping and for continuing.
 */
package taurus

class CloudRecordKeys {
    companion object {
        /**
         * 开启云录制的key
         */
        const val OPEN_CLOUD_RECORD = "openCloudRecord"

        /**
         * 点击按钮的key
         */
        const val CLICK_RECORDING = "clickRecording"

        /**
         * 结束录制的key
         */
        const val END_RECORD = "endRecord"

        /**
         * 停止云录制确认弹窗的key
         */
        const val END_CLOUD_RECORD_CONFIRM = "endCloudRecordConfirm"


        /**
         * 继续云录制弹窗的key
         */
        const val CONTINUE_CLOUD_RECORD_CONFIRM = "continueCloudRecordConfirm"
    }
}

/*
 * String constants for the upload-log init broadcast action and the log and crash provider paths.
 */
package taurus

class UploadLogConstants {

    companion object {
        const val INIT_FINISH_ACTION: String = "UploadLogInitFinish"

        const val LOG_PROVIDER_PATH: String = "/log/logProvider"
        const val CRASH_PROVIDER_PATH: String = "/crash/crashProvider"
    }
}

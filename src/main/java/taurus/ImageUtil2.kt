/*
 * Captures the current screen-share frame of a conference session, saves it, and reports the
 * outcome with a toast. The steps run in order. First storage permission is requested and the
 * sharing member's uid is looked up. Then CaptureVideoFrameApi captures the frame and calls
 * ScreencastSaveCallback with the file path. That callback hands the file to
 * UploadManager.saveFile, whose SnapshotUploadCallback shows a success or failure toast. Problems
 * before the upload step are only logged.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.wukong.Callback
import java.io.File
import owt.base.utils.ConvertUtil

object ImageUtil2 {
    private const val tag = "ImageUtil"

    fun saveScreencast(activity: Activity?, session: IConfSession?) {
        // Null arguments stop here with a log line, before any permission request.
        if (activity == null || session == null) {
            log("saveScreencast param not valid")
            return
        }

        log("saveScreencast")
        PermissionUtils.requestStoragePermission(activity) { granted ->
            if (granted) {
                saveScreencastInternal(activity, session)
            } else {
                log("saveScreencast permission not granted")
            }
        }
    }

    private fun saveScreencastInternal(activity: Activity, session: IConfSession) {
        val config = ScreencastConfig()
        val uid = findScreenSharerUid(session)
        // A uid of zero is treated as no sharer: nothing is captured and no toast is shown.
        if (uid == 0L) {
            log("saveScreencastInternal screencast uid not found")
            return
        }
        config.targetUid = uid

        // Every capture uses quality 100 and captures the shared stream.
        config.jpegQuality =100
        config.captureOption = true

        log("saveScreencastInternal")
        CaptureVideoFrameApi.captureVideoFrame(config,
                ScreencastSaveCallback(activity))
    }

    private fun log(msg: String) {
        Logger6.log(tag, msg)
    }

    private fun getFileName(name: String): String {
        val file = File(name)
        return file.name
    }

    private fun findScreenSharerUid(session: IConfSession): Long {
        // findMember may return null; the resulting null uid is passed to ConvertUtil.parseLong.
        return session.findMember { member -> isScreenSharingMember(member) }.let {
            ConvertUtil.parseLong(it?.uid)
        }
    }

    private fun isScreenSharingMember(member: ConfMember): Boolean = member.isScreenSharing

    /**
     * Keeps the activity so the upload step can read localized strings for its toasts.
     */
    private class ScreencastSaveCallback(private val activity: Activity) : Callback<CaptureVideoFrameApi.CaptureResult2> {

        override fun onProgress(result: CaptureVideoFrameApi.CaptureResult2?, progress: Int) {
            onSaveProgress(result, progress)
        }

        override fun onSuccess(result: CaptureVideoFrameApi.CaptureResult2?) {
            onSnapshotSaved(result)
        }

        fun onSaveProgress(result: CaptureVideoFrameApi.CaptureResult2?, progress: Int) {

        }

        fun onSnapshotSaved(result: CaptureVideoFrameApi.CaptureResult2?) {
            val path = result?.filePath
            log("saveScreencastInternal success path=$path" )

            // If there is no path, the chain ends after the log line.
            path ?: return

            // Only the last path segment is passed as the file name.
            UploadManager.getInstance().saveFile(path, null, getFileName(path), SnapshotUploadCallback(activity))
        }

        override fun onException(code: String?, message: String?) {
            log("saveScreencastInternal failure code=$code msg=$message")
        }

        private class SnapshotUploadCallback(private val activity: Activity) : Callback<String> {

            override fun onProgress(path: String?, progress: Int) {
                onUploadProgress(path, progress)
            }

            override fun onSuccess(path: String?) {
                onSnapshotUploaded(path)
            }

            fun onUploadProgress(path: String?, progress: Int) {

            }

            fun onSnapshotUploaded(path: String?) {
                log("saveScreencastInternal success path=$path" )

                ToastProvider.getProvider().showToast(
                        activity.getString(AppResources9.string.dt_conf_annotation_save_snapshot_succuss))
            }

            /**
             * Only upload failures reach the user as a toast; a capture failure above is only
             * logged.
             */
            override fun onException(code: String?, message: String?) {
                log("saveScreencastInternal failure code=$code message=$message")

                ToastProvider.getProvider().showToast(
                        activity.getString(AppResources9.string.dt_conf_annotation_save_snapshot_failure))
            }

        }

    }

}

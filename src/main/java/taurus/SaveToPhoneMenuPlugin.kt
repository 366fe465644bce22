/*
 * Adds a save-to-phone entry to the video player's menu and writes the cached video to the gallery
 * when it is tapped. prepare must run first: it stores the player info, activity, video URL and
 * file name, and createMenuObject and handleClick read only those fields. The entry is offered
 * only when the video is fully in the Doraemon cache. A tap asks for storage permission, copies
 * the cached bytes through VideoFileSaver, then reports the outcome to both the audit service and
 * the operator log.
 */
package taurus

import android.Manifest
import android.text.TextUtils
import android.widget.Toast

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.cache.Cache
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.context.IMModule

@RegisterPlugin("im_video_msg_save_to_phone_plugin")
open class SaveToPhoneMenuPlugin : VideoMenuHandler {
    companion object {
        private const val TAG = "SaveToPhoneMenuPlugin"
        /**
         * Read and write external storage; both permission paths in handleClick check and request
         * these together.
         */
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    /**
     * Set by prepare. It supplies the cid, message id and sender used by the conversation check
     * and by both reports.
     */
    private var videoPlayInfo: VideoPlayInfo? = null
    /**
     * Held for the permission request on the gov-permission path; while it is null, that path
     * requests nothing.
     */
    private var activity: DingtalkBaseActivity? = null
    private var requestCode = 0
    /**
     * Key into the Doraemon cache. It is empty unless the last prepare received a non-empty URL,
     * and an empty key means no menu entry.
     */
    private var videoUrl: String = ""
    private var fileName: String = ""

    override fun prepare(
        activity: DingtalkBaseActivity,
        info: VideoPlayInfo,
        callback: VideoHelper.Callback?,
        extra: String?,
    ) {
        this.videoPlayInfo = info
        this.activity = activity
        // An empty URL clears the field, so no earlier video's URL is kept.
        this.videoUrl = info.videoUrl ?: ""
        // Without a name from the player, the MD5 of the current time in milliseconds is used, so
        // each prepare call gets a new name.
        this.fileName = if (!TextUtils.isEmpty(info.videoFileName)) {
            info.videoFileName
        } else {
            MD5Util.md5(System.currentTimeMillis().toString())
        }
    }


    override fun createMenuObject(): MenuAction? {
        var result: MenuAction? = null
        // The entry needs the service switch on, the conversation check below to be false, and a
        // known URL. The cache must then both hold the URL and report the item as complete, so a
        // partly cached video gets no entry.
        if (CDocumentsInterfaceManager.isServiceEnabled() && !isConversationReady() && !TextUtils.isEmpty(videoUrl)) {
            val cached = (Doraemon.getArtifact("CACHE") as Cache).has(videoUrl)
            if (cached) {
                val item = (Doraemon.getArtifact("CACHE") as Cache).read(videoUrl)
                if (item.isIntegrity) {
                    result = MenuAction(
                        1,
                        AppContext.getContext()
                            .getString(R.string.media_img_save_to_phone)
                    )
                }
            }
        }
        return result
    }

    private fun isConversationReady(): Boolean {
        // A null or empty cid counts as not ready, which lets createMenuObject offer the entry for
        // videos with no conversation.
        if (videoPlayInfo?.cid.isNullOrEmpty()) {
            return false
        }
        return ConversationUtils.isActive(
            IMModule.getInstance().getService(ConversationService::class.java)
                .getConversationFromMemory(videoPlayInfo?.cid)
        )
    }

    /**
     * Returns true whenever the cache holds the URL, even though the save may still be waiting on
     * a permission answer. A missing cache entry returns false, and no permission is requested.
     */
    override fun handleClick(menuObject: MenuAction?): Boolean {
        val cache = Doraemon.getArtifact("CACHE") as Cache
        if (cache.has(videoUrl)) {
            // There are two permission paths. With the gov feature on, already-granted permissions
            // save at once; otherwise PermissionHelper asks through the activity. With the feature
            // off, PermissionRequest handles both the check and the request.
            if (FeatureConfig.isGovPermissionEnabled) {
                if (PermissionHelper.hasPermissions(AppContext.getContext(), *PERMISSIONS)) {
                    saveVideoToGallery(cache)
                } else {
                    this.activity?.let {
                        PermissionHelper.requestPermissions(
                            it, requestCode,
                            PERMISSIONS,
                            object : PermissionResultListener() {
                                override fun grant() {
                                    saveVideoToGallery(cache)
                                }

                                override fun onDenied() {
                                    showPermissionDeniedToast()
                                }

                                // A permanent refusal shows the same toast as a single denial.
                                override fun onNeverAsk() {
                                    showPermissionDeniedToast()
                                }

                            }
                        )
                    }
                }
            } else {
                PermissionRequest.request(AppContext.getContext(), PERMISSIONS)
                    .onDenied {
                        showPermissionDeniedToast()
                    }
                    .onGranted {
                        saveVideoToGallery(cache)
                    }
                    .start()
            }
            return true
        }

        return false
    }

    private fun showPermissionDeniedToast() {
        ToastUtil.show(
            AppContext.getContext(),
            AppContext.getContext().getString(R.string.media_save_video_permission)
        )
    }

    /**
     * Reads the whole cached item at save time and writes it under fileName with a .mp4 extension.
     * Both callbacks post their toast through MainHandler, then send the same result to both
     * reports.
     */
    private fun saveVideoToGallery(cache: Cache) {
        VideoFileSaver.save(
            cache.read(videoUrl).cacheData,
            fileName,
            ".mp4",
            object : VideoFileSaver.Callback {
                override fun onSuccess(path: String) {
                    MainHandler.getInstance().post {
                        Toast.makeText(
                            AppContext.getContext(),
                            AppContext.getContext()
                                .getString(R.string.media_video_saved_location) + path,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    reportSaveResult(true)
                    reportOperatorLog(true)
                }

                override fun onError(throwable: Throwable) {
                    MainHandler.getInstance().post {
                        TaurusLog.logErrorWithThrowable(TAG, "saveVideoToGallery", throwable)
                        Toast.makeText(
                            AppContext.getContext(),
                            R.string.media_save_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    reportSaveResult(false)
                    reportOperatorLog(false)
                }

            })
    }

    /**
     * Skipped when prepare has not run or no AuditService is registered. Otherwise it reports a
     * VideoDownload event keyed by the message id, carrying the cid, message id and success flag.
     */
    private fun reportSaveResult(result: Boolean) {
        videoPlayInfo?.let {
            val auditService = ServiceLocator.get(AuditService::class.java)
            if (auditService != null) {
                val map = HashMap<String, String>(4)
                map["cid"] = it.cid
                map["mid"] = it.messageId.toString()
                map["operateSuccess"] = result.toString()
                auditService.report(
                    "VideoDownload", it.messageId.toString(),
                    AppContext.getContext().getString(R.string.im_save_to_gallery), map
                )
            }
        }
    }

    /**
     * Any exception, for example from media id extraction, is caught and logged, so reporting
     * never interrupts the save flow. Without player info, the cid is empty and both ids are 0.
     */
    private fun reportOperatorLog(result: Boolean) {
        try {
            val mediaId: String =
                MediaIdUtil.extractMediaId(videoUrl)
            var cid = ""
            var mid: Long = 0
            var senderId: Long = 0
            videoPlayInfo?.let {
                cid = it.cid
                mid = it.messageId
                senderId = it.message?.senderId() ?: 0
            }
            VideoTool.reportUserOperatorDownloadLog(mediaId, mid, cid, senderId, result)
        } catch (e: Exception) {
            TaurusLog.logErrorWithThrowable(
                TAG,
                "reportUserOperatorLogsToLogHub exception",
                e
            )
        }
    }

}

/*
 * Shows one local file full screen. The path and integer type come from the intent built by
 * startPreview, or from saved state after recreation, and onCreate picks a gesture image or video
 * fragment for the type. Both fragments get a handler that calls reportOperatorLogs after a save
 * to the phone, which sends a download audit record. Type 214 also gets a watermark once layout
 * has run.
 */
package com.alibaba.taurus.cdocuments.localpreview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.media.image.GestureImageFragment
import com.alibaba.taurus.media.image.api.ImageHandler
import com.alibaba.taurus.media.image.preview.ImagePreviewSource
import com.alibaba.taurus.media.video.VideoFragment
import com.alibaba.taurus.media.video.api.VideoHandler
import com.alibaba.taurus.media.video.preview.VideoPreviewSource

import java.io.Serializable

import taurus.AuditService
import taurus.CDocumentsResources
import taurus.CloudDocumentsLogger
import taurus.DocumentSwitch
import taurus.ServiceLocator2
import taurus.WatermarkService

/** 图片和视频文件类型的预览Activity **/
class PreviewActivity : AppCompatActivity() {

    /**
     * startPreview, onCreate and onSaveInstanceState all use these keys and the literal
     * "enableSaveToPhone", so a rename must touch all three.
     */
    companion object {
        private val TAG: String = "PreviewActivity"
        private val KEY_PATH = "PATH"
        private val KEY_TYPE = "TYPE"
        private val KEY_PREVIEW_MODEL = "PREVIEW_MODEL"

        /**
         * The model is attached only when it is Serializable, so a null model adds no extra and
         * onCreate reads null.
         */
        fun startPreview(context: Context, type: Int, path: String, enableSaveToPhone: Boolean = true, previewModel: PreviewModel? = null) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_PATH, path)
            intent.putExtra("enableSaveToPhone", enableSaveToPhone)
            if (previewModel is Serializable) {
                intent.putExtra(KEY_PREVIEW_MODEL, previewModel)
            }
            if (context !is Activity) {
                // 只有从非Activity上下文来启动的Activity时才需要设置该Flag
                // 因为直接通过Service或BroadcastReceiver来启动Activity需要这个Flag
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        // 业务扩展点，用于查看是否显示水印
        private val BIZ_CHAT = "chat"
    }

    /**
     * type stays 0 when none was passed, which onCreate rejects.
     */
    private var path: String? = null
    private var type: Int = 0
    private var enableSaveToPhone: Boolean = true
    private var previewModel: PreviewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CDocumentsResources.layout.cdocuments_activity_preview)

        // Saved state wins over the intent, so a recreated activity restores what it showed. The
        // save flag falls back to false from saved state but to true from the intent.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString(KEY_PATH)
            type = savedInstanceState.getInt(KEY_TYPE)
            enableSaveToPhone = savedInstanceState.getBoolean("enableSaveToPhone")
            previewModel = savedInstanceState.getSerializable(KEY_PREVIEW_MODEL)?.let { it as PreviewModel }
        } else {
            path = intent.getStringExtra(KEY_PATH)
            type = intent.getIntExtra(KEY_TYPE, 0)
            enableSaveToPhone = intent.getBooleanExtra("enableSaveToPhone", true)
            previewModel = intent.getSerializableExtra(KEY_PREVIEW_MODEL)?.let { it as PreviewModel }
        }

        // A null or empty path, or type 0, shows a toast and finishes before any fragment or
        // watermark setup. A non-zero type other than 214, 215 or 216 passes this check but
        // matches no branch below, leaving the container empty.
        if (TextUtils.isEmpty(path) || type == 0) {
            ToastUtil.show(this, "params is invalid")
            finish()
            return
        }

        // 把Fragment添加到容器内
        path?.let {
            when (type) {
                214 -> {
                    // The tag lookup reuses the fragment the FragmentManager restored after
                    // recreation, so replace keeps a single copy. The handler is set again either
                    // way.
                    val fragment: Fragment = supportFragmentManager.findFragmentByTag("GestureImageFragment") ?: GestureImageFragment.newInstance(it)
                    if (fragment is GestureImageFragment) {
                        fragment.setImageHandler(object : ImageHandler() {
                            override fun onPreviewImageChanged(source: ImagePreviewSource?, index: Int) {

                            }

                            override fun handlerAfterSaveToPhone(source: ImagePreviewSource?, position: Int) {
                                reportOperatorLogs(type);
                            }

                        })
                    }
                    // Found and new fragments both get fresh arguments with the path and save
                    // flag.
                    fragment.setArguments(Bundle().apply {
                        putString(KEY_PATH, path)
                        putBoolean("enableSaveToPhone", enableSaveToPhone)
                    })
                    supportFragmentManager.beginTransaction().replace(CDocumentsResources.id.root, fragment, "GestureImageFragment").commit()
                }
                215, 216 -> {
                    // 215 and 216 share this branch. Here the save flag goes through newInstance
                    // rather than through arguments.
                    val fragment: Fragment = supportFragmentManager.findFragmentByTag("VideoFragment") ?: VideoFragment.newInstance(VideoPreviewSource.obtain(0, it, ""), enableSaveToPhone)
                    if (fragment is VideoFragment) {
                        fragment.setVideoHandler(object : VideoHandler() {
                            override fun handlerAfterSaveToPhone(source: VideoPreviewSource?) {
                                reportOperatorLogs(type);
                            }
                        })
                    }

                    supportFragmentManager.beginTransaction().replace(CDocumentsResources.id.root, fragment, "VideoFragment").commit()
                }
            }
        }

        if (type == 214) {
            // 在页面渲染完成后添加水印模块
            // 业务扩展点，查看是否显示水印
            findViewById<View>(CDocumentsResources.id.root)?.post {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    ServiceLocator2.getService(WatermarkService::class.java)?.showView(this@PreviewActivity, findViewById<View>(CDocumentsResources.id.watermark), BIZ_CHAT)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PATH, path)
        outState.putSerializable(KEY_TYPE, type)
        outState.putBoolean("enableSaveToPhone", enableSaveToPhone)
        previewModel?.also {
            outState.putSerializable(KEY_PREVIEW_MODEL, it)
        }

    }

    /**
     * operatorType, objectType and operatorLog come from DocumentSwitch by type. extra is a JSON
     * string of mediaId, dentryId and senderUid, each empty when the model or field is null.
     */
    private fun reportOperatorLogs(type: Int) {
        try {
            val mediaId = previewModel?.spaceFileDo?.mediaId ?: ""
            val dentryUuid = previewModel?.dentryId ?: ""
            val map = HashMap<String, String>()
            map["operatorType"] = DocumentSwitch.getDownloadTypeName(type)
            // operatorObject is written only for a non-empty mediaId: mediaId for types 214 to
            // 216, the dentry id otherwise. Without a preview model the key is omitted.
            if (!TextUtils.isEmpty(mediaId)) {
                when (type) {
                    214, 215, 216 -> map["operatorObject"] = mediaId
                    else -> map["operatorObject"] = dentryUuid
                }
            }
            map["objectType"] = DocumentSwitch.getFileTypeName(type)
            map["action"] = "download"
            map["operatorLog"] = DocumentSwitch.getDownloadLogName(type)
            val upload = JSONObject()
            upload["mediaId"] = mediaId
            upload["dentryId"] = dentryUuid
            upload["senderUid"] = previewModel?.spaceFileDo?.senderUid.orEmpty()
            val dataStr = JSON.toJSONString(upload);
            map["extra"] = dataStr
            ServiceLocator2.getService<AuditService>(AuditService::class.java)?.report("security_audit", map, null)
        } catch (e: Exception) {
            CloudDocumentsLogger.logException(TAG, "reportUserOperatorLogsToLogHub exception", e);
        }
    }
}

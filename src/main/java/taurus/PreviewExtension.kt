/*
 * Exposes a file-preview extension point driven by plugin payloads. The "fileTypes" JSON payload
 * lists the previewable types, and canPreview checks a file's resolved type against that list.
 * Preview passes the file's identifiers as a ContextParam named "preview" to the plugin through
 * the CardPayload delegate. Icons for each file type also come from payload lookups, keyed by the
 * type string.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.dingtalk.openapi.preview.extensionpoint.EpPreview
import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.extension.dynamic.model.ContextParam
import java.util.ArrayList
import java.util.HashMap

/**
 * 文档预览插件入口
 */
@RegisterPlugin("prototype_preview_services")
abstract class PreviewExtension : EpPreview(), Prototype {

    private val pluginDelegate = CardPayload(this)
    private val supportedTypes = ArrayList<String>()

    companion object {
        private const val LOG_TAG = "TaurusPreviewJsonPlugin"
        private const val FILE_TYPES_KEY = "fileTypes"
    }

    /**
     * Loaded on first use and kept in supportedTypes. An empty result, from a parse error or an
     * empty array, leaves the cache empty, so the payload is read and parsed again on the next
     * call.
     */
    override fun supportFileTypes(): List<String> {
        if (supportedTypes.isEmpty()) {
            val typeJson = pluginDelegate.getStringPayload(FILE_TYPES_KEY)
            try {
                val filterTypes = JSON.parseArray(typeJson, String::class.java)
                supportedTypes.addAll(filterTypes)
            } catch (e: Exception) {
                CloudDocumentsLogger.logError(LOG_TAG, "parse types failed! type json = $typeJson")
            }
        }
        return supportedTypes
    }

    override fun iconImage(fileType: String): Int {
        val iconResId = pluginDelegate.getColorPayload(fileType)
        // Fall back to the generic file icon when no icon is configured
        return if (iconResId <= 0) {
            CDocumentsResources.icons.space_icon_file_unknown
        } else {
            iconResId
        }
    }

    override fun canPreview(model: PreviewFileItem): Boolean {
        val types = supportFileTypes()
        // The type is resolved from the file name alone, so a file whose name maps to an unlisted
        // type cannot be previewed.
        val type = FileTypeHelper.helper.resolveFileType(model.fileName, null)
        return CollectionUtils6.containsItem(types, type)
    }

    override fun preview(context: Context, model: PreviewFileItem, extraParams: MutableMap<String, String>) {
        try {
            val contextParams = ContextParam()
            contextParams.methodName = "preview"
            contextParams.params.putAll(buildParams(model, extraParams))
            pluginDelegate.invokeWithCallback(context, contextParams, null)
        } catch (e: Exception) {
            CloudDocumentsLogger.logException(LOG_TAG, "start url failed", e)
        }
    }

    private fun buildParams(model: PreviewFileItem, extraParams: MutableMap<String, String>): MutableMap<String, String> {
        val urlParams: MutableMap<String, String> = HashMap<String, String>()
        if (!TextUtils.isEmpty(model.spaceId)) {
            urlParams["spaceId"] = model.spaceId
        }
        if (!TextUtils.isEmpty(model.dentryId)) {
            urlParams["dentryId"] = model.dentryId
        }
        if (!TextUtils.isEmpty(model.fileName)) {
            urlParams["fileName"] = model.fileName
        }
        // Zero is a valid size and is sent as "0"; only negative sizes are left out. An empty
        // spaceId, dentryId or fileName is omitted rather than sent as an empty string.
        if (model.fileSize >= 0) {
            urlParams["fileSize"] = model.fileSize.toString()
        }
        if (extraParams.isNotEmpty()) {
            urlParams.putAll(extraParams)
        }
        return urlParams
    }
}

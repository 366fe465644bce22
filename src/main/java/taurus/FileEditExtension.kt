/*
 * Exposes a file-edit extension point backed by a payload-driven plugin. The editable file types
 * come from the "fileTypes" JSON payload, and canEdit matches a file's resolved type against that
 * list. Edit packs the file's identifiers into a ContextParam named "edit" and invokes the plugin
 * through the CardPayload delegate. canEdit calls supportFileTypes itself, so the list is loaded
 * before any match.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.dingtalk.openapi.preview.extensionpoint.EpFileEdit
import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.extension.dynamic.model.ContextParam
import java.util.ArrayList
import java.util.HashMap

/**
 * 文档编辑插件入口
 */
@RegisterPlugin("prototype_edit_services")
abstract class FileEditExtension : EpFileEdit(), Prototype {

    private val pluginDelegate = CardPayload(this)
    private val supportedTypes = ArrayList<String>()

    companion object {
        private const val LOG_TAG = "TaurusFileEditExtension"
        private const val FILE_TYPES_KEY = "fileTypes"
    }

    /**
     * Parses lazily and caches the result in supportedTypes. Because the cache test is emptiness,
     * a failed parse or an empty array is retried on every call; a failure is logged and the empty
     * list is returned.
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

    override fun canEdit(model: PreviewFileItem): Boolean {
        val types = supportFileTypes()
        val type = FileTypeHelper.resolveFileType(model.fileName, null)
        return CollectionUtils6.containsItem(types, type)
    }

    /**
     * Any exception from building the parameters or invoking the plugin is logged and swallowed,
     * so the caller gets no failure signal. No result callback is passed to the plugin.
     */
    override fun edit(context: Context, model: PreviewFileItem, extraParams: MutableMap<String, String>) {
        try {
            val contextParams = ContextParam()
            contextParams.methodName = "edit"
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
        if (model.fileSize >= 0) {
            urlParams["fileSize"] = model.fileSize.toString()
        }
        // extraParams are copied last, so a caller key such as "fileName" overrides the value
        // taken from the model.
        if (extraParams.isNotEmpty()) {
            urlParams.putAll(extraParams)
        }
        return urlParams
    }
}

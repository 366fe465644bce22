/*
 * Wraps a Prototype in a PrototypeParser and offers typed reads of its data: string payloads, the
 * icon URL, drawables, list constraints and raw config, plus launching it. Each method only
 * delegates, so all state lives in the parser that init hands the prototype to.
 */
package taurus

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.extension.dynamic.model.ContextParam

class CardPayload internal constructor(prototype: Prototype) {
    /**
     * The double-bang throws NullPointerException at construction when the container returns no
     * parser.
     */
    private val payloadStore: PrototypeParser = PrototypeParserContainer().getPrototypeParser()!!

    init {
        payloadStore.setPrototype(prototype)
    }

    fun getStringPayload(key: String?): String {
        return payloadStore.getPayload(key)
    }

    fun getStringPayloadOrDefault(key: String?, defaultString: String): String {
        return payloadStore.getPayloadOrDefault(key, defaultString)
    }

    /**
     * A missing icon gives an empty string rather than an error.
     */
    fun getIconUrl(): String {
        return payloadStore.getPayloadOrDefault(ICON_KEY, "")
    }

    @Deprecated("see getDrawablePayload(context: Context, key: String?, defaultDrawable: Drawable)")
    fun getColorPayload(key: String?): Int {
        return payloadStore.getDrawableResId(key)
    }

    /**
     * Falls back to a transparent ColorDrawable, so callers always get a non-null Drawable, unlike
     * with getDrawablePayload.
     */
    fun getDrawablePayload2(context: Context, key: String?): Drawable {
        return payloadStore.getDrawablePayload(context, key, ColorDrawable(0))
    }

    fun getDrawablePayload(context: Context, key: String?, defaultDrawable: Drawable): Drawable? {
        return payloadStore.getDrawablePayload(context, key, defaultDrawable)
    }

    /**
     * Like getDrawablePayload, but never null: the given default stands in for a missing drawable.
     */
    fun getDrawablePayloadOrDefault(context: Context, key: String?, defaultDrawable: Drawable): Drawable {
        return payloadStore.getDrawablePayload(context, key, defaultDrawable)
    }

    fun invokeWithCallback(context: Context, contextParam: ContextParam?, callback: ApiCallback<JSONObject>?) {
        payloadStore.launch(context, contextParam, callback)
    }

    /**
     * List values are read from the parser's constraints, not from its payloads.
     */
    fun getListPayload(key: String?): List<String> {
        return payloadStore.getConstraints(key)
    }

    fun getRawPayload(payloadKey: String?): String {
        return payloadStore.getConfig(payloadKey)
    }

    companion object {
        const val TITLE_KEY = "title"
        const val ICON_KEY = "icon"
    }
}

/*
 * Adapts a Prototype's JSON strings (payloads, constraints and launch params) into lookup maps,
 * and resolves drawables and launches through registered launchers. Each map is rebuilt lazily:
 * its accessor compares the stored JSON with the current prototype field and parses again only
 * when they differ. So setPrototype must come before any getter, and changes to the prototype show
 * up on the next read. Drawables come first from the payload image cache, then from a resource
 * found by key and extension id, and otherwise the default.
 */
package taurus

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.alibaba.taurus.android.bundle.model.Constraint
import com.alibaba.taurus.android.bundle.model.Payload
import com.alibaba.taurus.extension.dynamic.model.ContextParam

/**
 * description：原型解析实现，解析原型属性
 */
@RegisterPlugin("taurus_prototype_parser_impl")
open class PrototypeParserImpl : PrototypeParser() {

    /**
     * Calling any getter before setPrototype throws UninitializedPropertyAccessException.
     */
    private lateinit var prototype: Prototype
    private var payloadJson = ""
    private var constraintJson = ""
    private var configJson = ""
    private val payloadMap = HashMap<String, String>()
    private val configMap = HashMap<String, String>()
    private val constraintMap = HashMap<String, List<String>>()

    private val launchers: ExtensionLauncherContainer = ExtensionLauncherContainer()

    override fun setPrototype(prototype: Prototype) {
        this.prototype = prototype
    }

    override fun getPayload(key: String?): String {
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        return payloadMap()[key] ?: ""
    }

    override fun getPayloadOrDefault(key: String?, defaultString: String): String {
        val result = getPayload(key)
        // An empty payload value counts as missing, so {icon: ""} returns the default.
        return if (TextUtils.isEmpty(result)) {
            defaultString
        } else result
    }

    @Deprecated(message = "see getDrawablePayload(context: Context, key: String?, defaultDrawable: Drawable)")
    override fun getDrawableResId(key: String?): Int {
        if (TextUtils.isEmpty(key)) {
            return -1
        }
        // Example: key "icon" with extension id "Com.Foo.Bar" gives
        // "taurus_adapter_icon_com_foo_bar". Only the id is lower-cased, not the key. -1 means no
        // resource was found.
        val resIdKey = ("taurus_adapter_" + key + "_"
                + prototype.getExtensionId().replace(".", "_").lowercase())
        return DrawableResLookup.getDrawableRes(resIdKey) ?: -1
    }

    override fun getConfig(key: String?): String {
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        return configMap()[key] ?: ""
    }

    override fun getDrawablePayload(context: Context, key: String?, defaultDrawable: Drawable): Drawable {
        if (TextUtils.isEmpty(key)) {
            return defaultDrawable
        }
        try {
            // The payload value serves as the media id for the image cache.
            val url = getPayload(key)
            val cached = PayloadImageCache.getCachedFile(url)
            if (cached.exists()) {
                // If the cached file cannot be decoded, the default is returned here; the resource
                // lookup below is not tried.
                return BitmapDrawable.createFromPath(cached.absolutePath) ?: defaultDrawable
            }
            if (!TextUtils.isEmpty(url)) {
                // On a cache miss a background download starts while this call goes on to the
                // resource lookup, so the cached image is used on a later call.
                PayloadImageCache.prefetch(url)
            }
            val resId = ("taurus_adapter_" + key + "_"
                    + prototype.getExtensionId().replace(".", "_").lowercase())
            val resourceId = DrawableResLookup.getDrawableRes(resId) ?: -1
            if (resourceId != -1) {
                context.getDrawable(resourceId)?.let { return it }
            }
            return defaultDrawable
        } catch (e: Exception) {
            ExtensionLogger2.error(TAG, "getDrawablePayload failed.", e)
            return defaultDrawable
        }
    }

    override fun launch(context: Context, param: ContextParam?, callback: ApiCallback<JSONObject>?) {
        val extensionType = prototype.getExtensionType()
        // The parsed launch-param map becomes the launcher's launch parameters.
        val launchParams = configMap()
        // The first launcher whose supports accepts the prototype's type handles the launch. If
        // none matches, nothing is launched.
        launchers.getExtensionLaunchers()
                ?.firstOrNull { it?.supports(extensionType) ?: false }
                ?.launch(context, launchParams, param, callback)
    }

    override fun getConstraints(key: String?): List<String> {
        return constraintMap()[key] ?: emptyList()
    }

    private fun payloadMap(): Map<String, String> {
        if (payloadChanged()) {
            try {
                val payloads = JSON.parseArray(payloadJson, Payload::class.java) ?: ArrayList()
                // The map is cleared only after a successful parse. Invalid JSON keeps the old
                // entries while the stored string already matches the new one, so that JSON is not
                // parsed again until the prototype field changes.
                payloadMap.clear()
                payloads.forEach {
                    // When payload entries repeat a key, the last one wins.
                    payloadMap[it.key] = it.value
                }
            } catch (e: Exception) {
            }
        }
        return payloadMap
    }

    private fun configMap(): Map<String, String> {
        if (configChanged()) {
            try {
                val configs = JSON.parseObject(configJson, PayloadMapType()) ?: HashMap()
                configMap.clear()
                configs.forEach {
                    configMap[it.key] = it.value
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        return configMap
    }

    private fun constraintMap(): Map<String, List<String>> {
        if (constraintChanged()) {
            try {
                val constraints = JSON.parseArray(constraintJson, Constraint::class.java) ?: ArrayList()
                constraintMap.clear()
                constraints.forEach {
                    constraintMap[it.key] = it.value
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        return constraintMap
    }

    private fun payloadChanged(): Boolean {
        // A null field never equals the stored string. It therefore counts as changed on every
        // call, and each read parses "" and empties the map.
        return if (payloadJson == prototype.getPayloads()) {
            false
        } else {
            payloadJson = prototype.getPayloads() ?: ""
            true
        }
    }

    private fun constraintChanged(): Boolean {
        return if (constraintJson == prototype.getConstraints()) {
            false
        } else {
            constraintJson = prototype.getConstraints() ?: ""
            true
        }
    }

    private fun configChanged(): Boolean {
        return if (configJson == prototype.getLaunchParams()) {
            false
        } else {
            configJson = prototype.getLaunchParams() ?: ""
            true
        }
    }

    /**
     * Type token that lets fastjson parse launch params into HashMap<String, String>.
     */
    private class PayloadMapType : TypeReference<HashMap<String, String>>()

    private companion object {
        private const val TAG = "PrototypeParserImpl"
    }
}

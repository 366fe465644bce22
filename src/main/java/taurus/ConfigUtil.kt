/*
 * Reads remote settings from the app_config group of ConfigService. getRemoteBoolean parses those
 * strings into booleans. buildConfig and enablePlayOutDelay shape the engine config a P2P call is
 * prepared with.
 */
@file:JvmName("ConfigUtil")

package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService
import org.json.JSONException
import org.json.JSONObject

private val TAG = "ConfigUtil"

fun getTag(): String {
    return TAG
}

/**
 * 获取远程配置
 * @param key   配置的key
 * @param defaultValue 默认值，默认为空字符串
 */
fun getRemoteConfig(key: String, defaultValue: String = ""): String {
    // Without a ConfigService, or when the lookup throws, the result is the empty string rather
    // than defaultValue.
    val configService: ConfigService = ServiceLocator2.getService(ConfigService::class.java) ?: return ""
    try {
        val valueConfig: String = configService.getStringForKey("app_config", key, defaultValue)
        SecurityLogger.logDebug(TAG, "key = $key, valueConfig = $valueConfig")
        return valueConfig
    } catch (e: Exception) {
        SecurityLogger.logException(TAG, "getRemoteConfig", e)
    }
    return ""
}

/**
 * 获取远程配置 Boolean 类型
 */
fun getRemoteBoolean(key: String, value: Boolean = false): Boolean {
    var result = (value).toString()
    result = getRemoteConfig(key, result)
    // toBoolean gives true only for "true" in any letter case. With value true, a stored "yes"
    // yields false, while an empty result keeps value.
    if (!TextUtils.isEmpty(result)) {
        try {
            return result.toBoolean()
        } catch (e: Exception) {
        }
    }
    return value
}

/**
 * The engine config of a P2P call: the caller's JSON object as text; text that is no JSON object
 * gives an empty one, so the engine and the stats side always read a valid config.
 */
fun buildConfig(config: String): String {
    return parseConfig(config).toString()
}

/**
 * The same config with the play-out delay switch of the engine turned on.
 */
fun enablePlayOutDelay(config: String): String {
    val json = parseConfig(config)
    json.put("enable_play_out_delay", true)
    return json.toString()
}

private fun parseConfig(config: String): JSONObject {
    return try {
        JSONObject(config)
    } catch (e: JSONException) {
        SecurityLogger.logException(TAG, "parseConfig", e)
        JSONObject()
    }
}

/*
 * Singleton helpers for the runtime environment. It reads bundled assets as UTF-8 text, classifies
 * URLs by scheme, host and path taken from string resources, and reads config values with a
 * tenant-then-app fallback. It also builds the cross-origin headers that the RPC services attach.
 * ddDomain is cached in the object across calls: buildHeaders resolves it lazily from the env
 * config, then lets the login token and resource config override it.
 */
package taurus

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService

object TaurusEnvUtils {

    private const val CLOUD_DISK_INTERCEPT_KEY = "cloud_disk_intercept_enable"

    private const val DD_PERMISSION_KEY = "check_dd_jsapi_permission_enable"

    private const val BACK_ACTION = "back"

    /**
     * Shared cache for the source-domain header; while it is empty, the next buildHeaders call
     * re-reads the env config.
     */
    private var ddDomain: String? = ""

    fun readAsset(fileName: String): String {
        var result = ""
        // Any Throwable, such as a missing asset, is logged and leaves the result as "".
        try {
            val am = AppContext2.getApplication().assets
            val inputStream = am.open(fileName)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            result = String(buffer, Charsets.UTF_8)
        } catch (e: Throwable) {
            e.printStackTrace()
            TaurusLog4.logError("TaurusRuntimeDownloader",
                    "ReadJSFile getPluginJs onException: :$e")
        }
        return result;
    }

    /**
     * 拦截云盘。
     */
    private var cloudDiskId = "CLOUD_DISK_APP_ID"
    /**
     * The cloudDiskId field is replaced by the resource value whenever that value is non-empty,
     * and the replacement persists.
     */
    fun interceptCloudDisk(appid: String?): Boolean {
        // The tenant_config switch defaults to "false", so interception is off unless enabled.
        val enableInterceptCloudDisk = ConfigSwitchUtils.getBooleanSwitchWithDefault("tenant_config", CLOUD_DISK_INTERCEPT_KEY, "false")
        if (!enableInterceptCloudDisk) {
            //默认关闭拦截。
            return false
        }
        if (!TextUtils.isEmpty(ConfigResolver.getString(R.string.tiny_cloud_disk_id))) {
            cloudDiskId = ConfigResolver.getString(R.string.tiny_cloud_disk_id)
        }
        if (appid != null && appid == cloudDiskId) {
            val container = ServiceLocator2.getService(TaurusWebContainer::class.java)
            // Fires the back event with an empty JSON object and no callback; true is returned
            // even when no container is registered.
            container?.fireEvent(cloudDiskId, BACK_ACTION, JSONObject(), null)
            return true
        }
        return false
    }

    @JvmStatic
    fun isHttpUrl(url: String?): Boolean = url != null && !TextUtils.isEmpty(url) &&
            (url.startsWith("http://") ||
                    url.startsWith("https://"))

    @JvmStatic
    fun isTaurusUri(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val parse = Uri.parse(url)
        // Scheme and host are compared ignoring case, and the path must equal the resource value
        // exactly; the query string plays no part.
        return (AppContext2.getAppScheme().equals(parse.scheme, true) ||
                "taurus".equals(parse.scheme, true)) &&
                ConfigResolver.getString(R.string.taurus_host).equals(parse.host, true) &&
                ConfigResolver.getString(R.string.taurus_path).equals(parse.path, true)
    }

    @JvmStatic
    fun isTaurusActionUri(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val parse = Uri.parse(url)
        // Unlike isTaurusUri, the path only needs to start with the action-path resource, and that
        // prefix check is case-sensitive.
        return (AppContext2.getAppScheme().equals(parse.scheme, true)
                || "taurus".equals(parse.scheme, true))
                && ConfigResolver.getString(R.string.taurus_host).equals(parse.host, true)
                && !TextUtils.isEmpty(parse.path) &&
                parse.path!!.startsWith(ConfigResolver.getString(R.string.taurus_path_action))
    }

    @JvmStatic
    fun isDingtalkActionUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // A case-insensitive prefix check against a fixed action URL.
        return url!!.startsWith("dingtalk://dingtalkclient/action", true)
    }

    fun getLongConfig(key: String, defValue: Long): Long {
        val configAdapter = ServiceLocator2.getService(ConfigService::class.java)
        var value = defValue
        var valueConfig: String? = null

        if (configAdapter != null) {
            // tenant_config is consulted first; an empty value falls back to app_config.
            valueConfig = configAdapter.getStringForKey("tenant_config", key, "")
            TaurusLog4.logDebug("LightAppUtils", "valueConfig tenant $key = $valueConfig")
            if (TextUtils.isEmpty(valueConfig) || valueConfig == null) {
                valueConfig = configAdapter.getStringForKey("app_config", key, "")
                TaurusLog4.logDebug("LightAppUtils", "valueConfig app $key = $valueConfig")
            }
            try {
                // A non-numeric string throws, is logged and keeps defValue. For example, tenant
                // "" and app "300" give 300, while app "abc" gives defValue, as does a missing
                // ConfigService.
                if (!TextUtils.isEmpty(valueConfig)) {
                    value = valueConfig!!.toLong()
                }
            } catch (e: Exception) {
                TaurusLog4.logErrorWithThrowable("LightAppUtils", "getLongRemoteConfig exception", e)
            }
        }
        return value
    }

    fun buildHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        var dd_domain: String? = null

        // The env config's "dd_domain" fills the cache only while it is empty.
        if (TextUtils.isEmpty(ddDomain)) {
            val configAdapter = ServiceLocator2.getService(ConfigService::class.java)
            val envConfig = configAdapter?.getEnvConfig()
            val config = envConfig?.getConfigJson()
            if (configAdapter != null && envConfig != null && config != null) {
                dd_domain = config.getString("dd_domain")
            }
            ddDomain = dd_domain
        }

        // A non-empty dd_domain in the login token overrides the cached value on every call.
        if (!TextUtils.isEmpty(LoginManager.getInstance().tokenInfo?.dd_domain)) {
            ddDomain = LoginManager.getInstance().tokenInfo?.dd_domain
        }

        // The resource domain is used when nothing else resolved or when the flavor flag forces
        // it; with the flag set it wins even over a token domain.
        if (TextUtils.isEmpty(ddDomain) || ConfigResolver.getBoolean(R.string.lightapp_src_domain_use_flavor_config, false)) {
            ddDomain = ConfigResolver.getString(R.string.lightapp_src_domain)
        }

        headers["x-cors-dst-domain"] = AppContext2.getApplication().getString(R.string.lightapp_dst_domain)
        headers["x-cors-src-domain"] = ddDomain!!
        headers["x-cors-dst-appname"] = AppContext2.getApplication().getString(R.string.lightapp_dst_appname)
        return headers
    }

    fun getBundleId(): String {
        // Falls back to taurus_mini_bundleId when mini_app_bundleId is empty.
        var value = ConfigResolver.getString(R.string.mini_app_bundleId)
        if (TextUtils.isEmpty(value)) {
            value = ConfigResolver.getString(R.string.taurus_mini_bundleId)
        }
        return value;
    }

    fun isDdPermissionEnabled(): Boolean {
        val configAdapter = ServiceLocator2.getService(ConfigService::class.java)
        // Defaults to true when ConfigService is missing or the key is unset.
        var defValue = true
        if (configAdapter != null) {
            defValue = configAdapter.getBooleanConfig("tenant_config", DD_PERMISSION_KEY, true)
            TaurusLog4.logDebug("LightAppUtils", "valueConfig tenant " + DD_PERMISSION_KEY + " = " + defValue);
        }
        return defValue
    }

}

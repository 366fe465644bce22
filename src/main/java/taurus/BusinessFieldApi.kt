/*
 * Sends POST requests to the business field gateway and returns the field manifest parsed by the
 * registered network client. The gateway base url is read once from the config service when the
 * object is first used, and every call shares it. Query sends the registered field extension point
 * ids and the version, save sends comma-joined item ids, and recovery sends a single id.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.extension.dynamic.core.model.FieldManifest

object BusinessFieldApi {
    private val businessFieldSource: FieldExtensionPointContainer = FieldExtensionPointContainer()
    /**
     * Fixed for the object's lifetime, and used as the base url of every request.
     */
    private var gatewayUrl: String

    fun queryBusinessFields(businessFieldsVersion: String): ApiResponse2<FieldManifest> {
        // With no registered field extension points, the id list is sent empty.
        val extensionPoints = businessFieldSource.fieldExtensionPoints ?: emptyList<NestedClassName>()
        val requestBuilder = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/businessField/queryBusinessFields")
            .setMethod("POST")
            .putParam("businessFieldsVersion", businessFieldsVersion)
        // Each point is reduced to its qualified name, and the names are sent as one multi-valued
        // parameter.
        val ids = ArrayList<String>(extensionPoints.size)
        val iterator = extensionPoints.iterator()
        while (iterator.hasNext()) {
            ids.add((iterator.next() as NestedClassName).qualifiedName)
        }
        val request = requestBuilder
            .putParamValues("businessFieldsExtensionPointIds", ids)
            .build()
        // The !! throws if no NetworkClient has been registered with the locator.
        return ServiceLocator2.getService(NetworkClient::class.java)!!
            .send(request, FieldManifest::class.java)
    }

    fun saveNavigationItems(
        defaultNavigationItemIds: List<String?>,
        extendNavigationItemIds: List<String?>
    ): ApiResponse2<FieldManifest> {
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/businessField/queryNavigationBusinessFields/save.json")
            .setMethod("POST")
            .putParam("defaultNavigationItemIdStringList", joinIds(defaultNavigationItemIds))
            .putParam("extendNavigationItemIdStringList", joinIds(extendNavigationItemIds))
            .build()
        return ServiceLocator2.getService(NetworkClient::class.java)!!
            .send(request, FieldManifest::class.java)
    }

    fun recoverBusinessFields(extensionPointId: String): ApiResponse2<FieldManifest> {
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/businessField/recovery")
            .setMethod("POST")
            .putParam("extensionPointId", extensionPointId)
            .build()
        return ServiceLocator2.getService(NetworkClient::class.java)!!
            .send(request, FieldManifest::class.java)
    }

    // 以逗号拼接非空的 id
    private fun joinIds(items: List<String?>): String {
        // Non-empty items are separated by commas and empty ones are skipped, so ["a","","b"] gives
        // "a,b" and an empty list gives "".
        val sb = StringBuilder()
        var i = 0
        val size = items.size
        while (i < size) {
            if (!TextUtils.isEmpty(items[i] as CharSequence?)) {
                if (sb.length > 0) {
                    sb.append(",")
                }
                sb.append(items[i] as String)
            }
            i++
        }
        return sb.toString()
    }

    init {
        val service = ServiceLocator2.getService(ConfigService::class.java)
        // Runs once on first access to the object. The !! throws if ConfigService is not
        // registered by then.
        gatewayUrl = service!!.getEnvConfig().getUrl(2)
    }
}

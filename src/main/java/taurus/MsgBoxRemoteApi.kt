/*
 * Issues the message box HTTP calls. Each method looks up ConfigService and NetworkClient through
 * ServiceLocator2, builds a NetworkRequest on the environment's base URL, sends it synchronously
 * and wraps the outcome in ApiResponse2. Successful string bodies are parsed with fastjson into
 * MsgAppModel lists or MessageBoxBean maps, and failed responses carry the network error. Any
 * exception, including a missing service hit by !!, is logged and turned into a failed response
 * with code "-1", so no method throws. Every call blocks on the network; MsgNotifyManager runs
 * readAllMessages on a pool thread.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.taurus.android.notification.core.model.MessageBoxBean
import com.alibaba.taurus.android.notification.core.model.MsgAppModel
import com.alibaba.taurus.config.ConfigService

object MsgBoxRemoteApi {

    private const val TAG = "MsgBoxApi"

    fun queryPlatformBadges(msgAppCodes: List<String>): ApiResponse2<MutableList<MsgAppModel>?> {
        return try {
            val configService = ServiceLocator2.getService(ConfigService::class.java)
            // Every request in this object uses base URL index 2. A null ConfigService throws here
            // and ends in the catch block.
            val baseUrl = configService!!.getEnvConfig().getBaseUrl(2)
            val taskExecutor = ServiceLocator2.getService(NetworkClient::class.java)

            // Comma-separated list of the app codes
            val sBuilder = StringBuilder()
            // Example: ["a", "b"] builds "a,b,", and removeSuffix trims it to "a,b". An empty list
            // yields an empty parameter.
            for (code in msgAppCodes) {
                sBuilder.append(code)
                sBuilder.append(",")
            }
            val codes = sBuilder.toString().removeSuffix(",")

            val requestBuilder = NetworkRequest.Builder()
            requestBuilder.setBaseUrl(baseUrl)
                .setPath("/oneNotification/msgBox/queryPlatformBadge")
                .putParam("msgAppCode", codes)

            // Blocks until the server answers; the body is requested as a raw String and parsed
            // below.
            val networkResponse = taskExecutor!!.send<String>(requestBuilder.build(), String::class.java)

            if (networkResponse.isSuccess()) {
                // The whole raw response body is written to the log at warn level.
                NotificationLogger.warn(TAG, "queryPlatformBadge res=" + networkResponse.model)
                // The body must be a JSON array of MsgAppModel objects; a malformed body throws
                // and is reported through the catch block as code "-1".
                val models = JSON.parseArray(networkResponse.model, MsgAppModel::class.java)
                val result = ApiResponse2<MutableList<MsgAppModel>?>(models.toMutableList())
                result.setSuccess(true)
                result
            } else {
                // On failure the network layer's own error object is kept, rather than building a
                // new ErrorInfo.
                val result = ApiResponse2<MutableList<MsgAppModel>?>(networkResponse.error)
                result.setSuccess(false)
                result
            }
        } catch (e: Exception) {
            NotificationLogger.infoWithThrowable(TAG, "", e)
            // Exceptions become error code "-1" with the exception message, which may be null.
            val errorInfo = ErrorInfo("-1", e.message)
            val result = ApiResponse2<MutableList<MsgAppModel>?>(errorInfo)
            result.setSuccess(false)
            result
        }
    }

    /**
     * Same flow as queryPlatformBadges; only the queryThirdBadge path and the log label differ.
     */
    fun queryThirdBadges(msgAppCodes: List<String>): ApiResponse2<MutableList<MsgAppModel>?> {
        return try {
            val configService = ServiceLocator2.getService(ConfigService::class.java)
            val baseUrl = configService!!.getEnvConfig().getBaseUrl(2)
            val taskExecutor = ServiceLocator2.getService(NetworkClient::class.java)

            // Comma-separated list of the app codes
            val sBuilder = StringBuilder()
            for (code in msgAppCodes) {
                sBuilder.append(code)
                sBuilder.append(",")
            }
            val codes = sBuilder.toString().removeSuffix(",")

            val requestBuilder = NetworkRequest.Builder()
            requestBuilder.setBaseUrl(baseUrl)
                .setPath("/oneNotification/msgBox/queryThirdBadge")
                .putParam("msgAppCode", codes)

            val networkResponse = taskExecutor!!.send<String>(requestBuilder.build(), String::class.java)

            if (networkResponse.isSuccess()) {
                NotificationLogger.warn(TAG, "queryThirdBadgeBadge res=" + networkResponse.model)
                val models = JSON.parseArray(networkResponse.model, MsgAppModel::class.java)
                val result = ApiResponse2<MutableList<MsgAppModel>?>(models.toMutableList())
                result.setSuccess(true)
                result
            } else {
                val result = ApiResponse2<MutableList<MsgAppModel>?>(networkResponse.error)
                result.setSuccess(false)
                result
            }
        } catch (e: Exception) {
            NotificationLogger.infoWithThrowable(TAG, "", e)
            val errorInfo = ErrorInfo("-1", e.message)
            val result = ApiResponse2<MutableList<MsgAppModel>?>(errorInfo)
            result.setSuccess(false)
            result
        }
    }

    /**
     * Sends one app code and returns the network response as it is, typed as Boolean. Only an
     * exception is converted into a "-1" failure here, so success checks belong to the caller.
     */
    fun readAllMessages(msgAppCode: String): ApiResponse2<Boolean> {
        return try {
            val configService = ServiceLocator2.getService(ConfigService::class.java)
            val baseUrl = configService!!.getEnvConfig().getBaseUrl(2)
            val taskExecutor = ServiceLocator2.getService(NetworkClient::class.java)

            val requestBuilder = NetworkRequest.Builder()
            requestBuilder.setBaseUrl(baseUrl)
                .setPath("/oneNotification/msgBox/readAllMessages4App")
                .putParam("msgAppCode", msgAppCode)

            taskExecutor!!.send<Boolean>(requestBuilder.build(), Boolean::class.java)
        } catch (e: Exception) {
            NotificationLogger.infoWithThrowable(TAG, "", e)
            val errorInfo = ErrorInfo("-1", e.message)
            val result = ApiResponse2<Boolean>(errorInfo)
            result.setSuccess(false)
            result
        }
    }

    /**
     * In debug builds it first shows an alert naming the retired endpoint, then still sends the
     * request and parses the result.
     */
    @Deprecated("接口已下线")
    fun queryMessageBoxByPosition(positions: List<String>): ApiResponse2<HashMap<String, MutableList<MessageBoxBean>>?> {
        if (DinggovAppContext.isDebug()) {
            BackgroundTaskFactory.alert("/notification/message/MessageQueryService/positionMessageBox/query接口已下线!!!")
        }
        return try {
            val configService = ServiceLocator2.getService(ConfigService::class.java)
            val baseUrl = configService!!.getEnvConfig().getBaseUrl(2)
            val taskExecutor = ServiceLocator2.getService(NetworkClient::class.java)

            val requestBuilder = NetworkRequest.Builder()
            requestBuilder.setBaseUrl(baseUrl)
                .setPath("/notification/message/MessageQueryService/positionMessageBox/query")
                .putParamValues("messageBoxPositions", positions)

            val networkResponse = taskExecutor!!.send<String>(requestBuilder.build(), String::class.java)
            // Filled only on success; a failed response returns without it.
            val data = HashMap<String, MutableList<MessageBoxBean>>()

            if (networkResponse.isSuccess()) {
                NotificationLogger.warn(TAG, "queryMessageBoxByPosition res=" + networkResponse.model)
                // Each value is itself a JSON array of message boxes
                val messageBoxBeanListMap = JSON.parseObject(networkResponse.model, MessageBoxMapType())

                // Each entry's string value is parsed on its own, so {"top":"[...]"} becomes key
                // "top" mapped to its list of MessageBoxBean. One bad entry fails the whole call
                // through the catch block.
                for ((key, value) in messageBoxBeanListMap) {
                    val beans = JSON.parseArray(value, MessageBoxBean::class.java)
                    data[key] = beans.toMutableList()
                }

                val result = ApiResponse2<HashMap<String, MutableList<MessageBoxBean>>?>(data)
                result.setSuccess(true)
                result
            } else {
                val result = ApiResponse2<HashMap<String, MutableList<MessageBoxBean>>?>(networkResponse.error)
                result.setSuccess(false)
                result
            }
        } catch (e: Exception) {
            NotificationLogger.infoWithThrowable(TAG, "", e)
            val errorInfo = ErrorInfo("-1", e.message)
            val result = ApiResponse2<HashMap<String, MutableList<MessageBoxBean>>?>(errorInfo)
            result.setSuccess(false)
            result
        }
    }

    /**
     * Tells fastjson to keep the generic Map<String, String> type when parsing the outer object.
     */
    private class MessageBoxMapType : TypeReference<Map<String, String>>()
}

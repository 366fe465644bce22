/*
 * Cloud-disk server calls used by the disk pages and navigation. lookup asks the disk server
 * which space belongs to a business object (bizType "im" with a conversation id, ...), blocking
 * the calling thread; the answer carries the space id, or the server's error.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest

object HistoryApi {

    fun lookup(bizType: String, belongId: String): ApiResponse2<String> {
        val networkClient = ServiceLocator.get(NetworkClient::class.java)
            ?: return ApiResponse2<String>().apply { setError(ErrorInfo("-1", "no network client")) }
        val request = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/space/lookup")
            .putParam("bizType", bizType)
            .putParam("belongId", belongId)
            .build()
        return networkClient.send(request, String::class.java)
    }
}

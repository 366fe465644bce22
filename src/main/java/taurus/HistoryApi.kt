/*
 * Cloud-disk server calls used by the disk pages and navigation. lookup asks the disk server
 * which space belongs to a business object (bizType "im" with a conversation id, ...), blocking
 * the calling thread; the answer carries the space id, or the server's error. fetchSpace and
 * fetchDentry ask, the same way, for a space's details (its type) and for a disk entry, and
 * fetchHistory for the versions of a document.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.disk.core.model.HistoryVersionResponse
import com.alibaba.taurus.disk.interfaze.model.DiskFile

object HistoryApi {

    fun lookup(bizType: String, belongId: String): ApiResponse2<String> =
        send("/api/dingdisk/v1/space/lookup", String::class.java, "bizType" to bizType, "belongId" to belongId)

    fun fetchSpace(spaceId: String): ApiResponse2<SpaceInfo> =
        send("/api/dingdisk/v1/space/get", SpaceInfo::class.java, "spaceId" to spaceId)

    fun fetchDentry(spaceId: String, dentryId: String, bundleId: String): ApiResponse2<DiskFile> =
        send("/api/dingdisk/v1/dentry/get", DiskFile::class.java, "spaceId" to spaceId, "dentryId" to dentryId, "bundleId" to bundleId)

    fun fetchHistory(dentryId: String): ApiResponse2<HistoryVersionResponse> =
        send("/api/dingdisk/v1/dentry/history", HistoryVersionResponse::class.java, "dentryId" to dentryId)

    /** Sends the request with the params, in order, on the calling thread. */
    private fun <T> send(path: String, type: Class<T>, vararg params: Pair<String, String>): ApiResponse2<T> {
        val networkClient = ServiceLocator.get(NetworkClient::class.java)
            ?: return ApiResponse2<T>().apply { setError(ErrorInfo("-1", "no network client")) }
        val builder = NetworkRequest.Builder().setPath(path)
        params.forEach { (key, value) -> builder.putParam(key, value) }
        return networkClient.send(builder.build(), type)
    }

    /** A space as the disk server describes it. */
    class SpaceInfo {
        var spaceType: String? = null
    }
}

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

    fun fetchSpace(spaceId: String): ApiResponse2<SpaceInfo> {
        val networkClient = ServiceLocator.get(NetworkClient::class.java)
            ?: return ApiResponse2<SpaceInfo>().apply { setError(ErrorInfo("-1", "no network client")) }
        val request = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/space/get")
            .putParam("spaceId", spaceId)
            .build()
        return networkClient.send(request, SpaceInfo::class.java)
    }

    fun fetchDentry(spaceId: String, dentryId: String, bundleId: String): ApiResponse2<DiskFile> {
        val networkClient = ServiceLocator.get(NetworkClient::class.java)
            ?: return ApiResponse2<DiskFile>().apply { setError(ErrorInfo("-1", "no network client")) }
        val request = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/dentry/get")
            .putParam("spaceId", spaceId)
            .putParam("dentryId", dentryId)
            .putParam("bundleId", bundleId)
            .build()
        return networkClient.send(request, DiskFile::class.java)
    }

    fun fetchHistory(dentryId: String): ApiResponse2<HistoryVersionResponse> {
        val networkClient = ServiceLocator.get(NetworkClient::class.java)
            ?: return ApiResponse2<HistoryVersionResponse>().apply { setError(ErrorInfo("-1", "no network client")) }
        val request = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/dentry/history")
            .putParam("dentryId", dentryId)
            .build()
        return networkClient.send(request, HistoryVersionResponse::class.java)
    }

    /** A space as the disk server describes it. */
    class SpaceInfo {
        var spaceType: String? = null
    }
}

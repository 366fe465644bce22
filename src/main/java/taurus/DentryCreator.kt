/*
 * Creates the disk entry of a file that is already uploaded: it asks the disk server to add the
 * media (id, encryption data, size) under the name in the folder of the space. The request runs
 * when the returned observable is subscribed; its answer carries the new entry or the server's
 * error.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import io.reactivex.Observable

class DentryCreator {

    fun create(spaceId: String, parentId: String, name: String, mediaId: String, encryptExt: String, size: Long): Observable<ApiResponse2<DiskFile>> {
        return Observable.fromCallable {
            val networkClient = ServiceLocator.get(NetworkClient::class.java)
            if (networkClient == null) {
                ApiResponse2<DiskFile>(ErrorInfo("-1", "no network client"))
            } else {
                val request = NetworkRequest.Builder()
                    .setPath("/api/dingdisk/v1/dentry/create")
                    .putParam("spaceId", spaceId)
                    .putParam("parentId", parentId)
                    .putParam("name", name)
                    .putParam("mediaId", mediaId)
                    .putParam("ext", encryptExt)
                    .putLongParam("size", size)
                    .build()
                networkClient.send<DiskFile>(request, DiskFile::class.java)
            }
        }
    }
}

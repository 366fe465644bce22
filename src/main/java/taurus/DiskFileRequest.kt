/*
 * Carries what a disk file operation needs: a space id and dentry id fixed by a builder
 * constructor, plus an optional path, biz, bundleId and an enabled flag. The setters are private,
 * so values change only through DiskFileRequestBuilder, whose with* calls chain.
 * DiskService2.downloadFile takes the finished request.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.DiskFile

class DiskFileRequest private constructor() {
    var spaceId: String = ""
        private set

    var dentryId: String = ""
        private set

    var diskFile: DiskFile? = null
        private set
    var path: String = ""
        private set
    var biz: String = ""
        private set
    var bundleId: String = ""
        private set
    var enabled: Boolean = true
        private set

    class DiskFileRequestBuilder{
        val request = DiskFileRequest()

        /**
         * Copies spaceId and id from the DiskFile, but leaves the request's own diskFile property
         * null.
         */
        constructor(diskFile: DiskFile){
            request.spaceId = diskFile.spaceId
            request.dentryId = diskFile.id
        }

        constructor(spaceId: String, dentryId: String){
            request.spaceId = spaceId
            request.dentryId = dentryId
        }

        fun withPath(path: String): DiskFileRequestBuilder {
            this.request.path = path
            return this
        }

        fun withBiz(biz: String): DiskFileRequestBuilder {
            this.request.biz = biz
            return this
        }

        fun withBundleId(bundleId: String): DiskFileRequestBuilder {
            this.request.bundleId = bundleId
            return this
        }

        fun withEnabled(enabled: Boolean): DiskFileRequestBuilder {
            this.request.enabled = enabled
            return this
        }

        /**
         * Returns the builder's own instance rather than a copy, so later with* calls on the same
         * builder still change a request already built.
         */
        fun build(): DiskFileRequest {
            return request
        }
    }
}

/*
 * Works out the largest file the IM may upload, clamping configured limits to the tenant's disk
 * quota. A resource value is clamped first and then serves as the default for a tenant_config
 * override read from ConfigService. The override is clamped again before it is returned.
 */
package taurus

import com.alibaba.taurus.config.ConfigService

object UploadLimits {
    private const val TAG = "UploadUtils"
    private const val DEFAULT_MAX_SEND_SIZE = 200L * 1024 * 1024
    private const val MAX_SEND_SIZE_KEY = "max_send_file_size_im"

    @JvmStatic
    val imMaxUploadSize: Long
        get() {
            val tenantService = ServiceLocator2.getService(DiskService2::class.java)
            // Falls back to 200 MiB when DiskService2 is missing or reports no quota.
            val tenantDefaultImQuata = tenantService?.getTotalQuota() ?: DEFAULT_MAX_SEND_SIZE

            var maxSendSize = ConfigResolver.getLong(R.string.max_send_file_size_im, DEFAULT_MAX_SEND_SIZE)
            // With a quota of 100 MiB, a resource value of 300 MiB becomes 100 MiB, and a value of
            // 0 or below becomes 200 MiB.
            maxSendSize = if (maxSendSize > tenantDefaultImQuata) {
                tenantDefaultImQuata
            } else if (maxSendSize <= 0) {
                DEFAULT_MAX_SEND_SIZE
            } else {
                maxSendSize
            }

            val configService = ServiceLocator2.getService(ConfigService::class.java)
            if (configService != null) {
                try {
                    val configSize = configService.getStringForKey(
                        "tenant_config",
                        MAX_SEND_SIZE_KEY,
                        maxSendSize.toString()
                    )
                    // A non-numeric override makes toLong throw, which is logged, and the value
                    // clamped above is kept.
                    maxSendSize = configSize.toLong()
                } catch (e: Exception) {
                    TaurusLog2.logErrorWithThrowable(TAG, "getImMaxUploadSize:", e)
                }
            }

            // The same clamp is applied again because the override may exceed the quota or be
            // non-positive; for example, "-1" yields the 200 MiB default.
            return if (maxSendSize > tenantDefaultImQuata) {
                tenantDefaultImQuata
            } else if (maxSendSize > 0) {
                maxSendSize
            } else {
                DEFAULT_MAX_SEND_SIZE
            }
        }
}

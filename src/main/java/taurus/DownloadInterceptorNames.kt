/*
 * Holds the interceptor's fixed name, also used as its log tag.
 */
package taurus

object DownloadInterceptorNames {
    const val INTERCEPTOR_CLASS_NAME =
        "com.alibaba.taurus.user.kit.share.DownloadInterceptor"
}

/*
 * Holds the two error codes that handleError turns into toast messages.
 */
package taurus

/**
 * Sentinel和推送消息大小的错误码
 */
object AnnotationErrorCodes {
    internal const val SYNC_SIZE_EXCEEDED_CODE = "CLIENT_ERROR_MESSAGE_EXCEEDS_SINGLE_SYNC_MAX_SIZE"
    internal const val SENTINEL_BLOCK_CODE = "CLIENT_ERROR_BLOCK_BY_SENTINEL"
}

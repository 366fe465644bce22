/*
 * Groups the integer constants used for message types and result codes.
 */
package taurus

internal interface ResultCodes2 {

    /**
     * Content types use 1 to 8 in sequence, while TYPE_RECALL stands apart at 101.
     */
    object MessageTypes {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val TYPE_FILE = 3
        const val TYPE_AUDIO = 4
        const val TYPE_VIDEO = 5
        const val TYPE_LINK = 6
        const val TYPE_CARD = 7
        const val TYPE_LOCATION = 8
        const val TYPE_RECALL = 101
    }

    /**
     * Callers compare numeric result codes against these constants. Related failures share a
     * block, such as 6101 and 6102 for upload and download.
     */
    object ErrorCodes {
        const val ERR_TIMEOUT = 6003
        const val ERR_SESSION_INVALID = 1205
        const val ERR_NETWORK = 2950
        const val ERR_PERMISSION = 7
        const val ERR_QUOTA_EXCEEDED = 6003
        const val ERR_FILE_TOO_LARGE = 6006
        const val ERR_FILE_EXPIRED = 6007
        const val ERR_UNKNOWN = 6000
        const val ERR_INVALID_PARAM = 6001
        const val ERR_SERVER_BUSY = 6002
        const val ERR_UPLOAD_FAILED = 6101
        const val ERR_CANCELLED = 6004
        const val ERR_NOT_FOUND = 6005
        const val ERR_FORBIDDEN = 6008
        const val ERR_DOWNLOAD_FAILED = 6102
        const val ERR_ENCRYPT_FAILED = 6400
        const val ERR_DECRYPT_FAILED = 6500
        const val ERR_KEY_MISSING = 6501
        const val ERR_SEND_FAILED = 6300
    }
}

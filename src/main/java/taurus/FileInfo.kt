/*
 * What a file message says about its file: the name, the size in bytes, whether the file was
 * deleted, and whether it lives in the cloud space (yunpan) rather than in the chat.
 */
package taurus

data class FileInfo(
    val fileName: String,
    val fileSize: Long,
    val deleted: Boolean,
    val yunpan: Boolean
)

package taurus

/**
 * Describes a file message for search results. isFolder defaults to false when it is not given.
 */
data class IMFileMessageSearchModel(
    val title: String,
    val docSize: Long,
    val isDeleted: Boolean,
    val isFolder: Boolean = false
)

/*
 * Holds the shared documents, the presenter's uid and a force-follow flag.
 */
package taurus

data class CollaborativeContext(
    val sharingDocs: List<CollaborativeInfo>?,
    val presenterUid: Long,
    val isForceFollow: Boolean,
)

/*
 * Ranks camera streams (2) over screen-cast (1). CollaborativeSessionInfo is checked first and
 * scores 0 whatever its streamId, as do other streams and null.
 */
package taurus

class CameraPriority : StreamPriority {

    override fun getPriority(stream: SubscribedStream?): Int {
        return if (stream is CollaborativeSessionInfo) {
            // CSI
            0
        } else if (stream?.streamId == "camera") {
            // Camera
            2
        } else if (stream?.streamId == "screen-cast") {
            // Sharing
            1
        } else {
            0
        }
    }
}

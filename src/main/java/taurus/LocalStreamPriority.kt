/*
 * Ranks CollaborativeSessionInfo highest (3), then screen-cast (2), then camera (1); other streams
 * and null score 0.
 */
package taurus

class LocalStreamPriority : StreamPriority {
    override fun getPriority(stream: SubscribedStream?): Int {
        return if (stream is CollaborativeSessionInfo) {
            3
        } else if (stream?.streamId == "screen-cast") {
            2
        } else if (stream?.streamId == "camera") {
            1
        } else {
            0
        }
    }
}

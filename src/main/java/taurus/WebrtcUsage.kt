/*
 * Holds WebRTC object counts for one sample, where null means not sampled.
 */
package taurus

data class WebrtcUsage(
    val peerConnectionCount: Int? = null,
    val eglBaseCount: Int? = null,
    val eglBaseGroupInfo: List<Int>? = null,
    val hwEncoderCount: Int? = null,
    val hwDecoderCount: Int? = null
)

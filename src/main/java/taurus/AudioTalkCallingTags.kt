/*
 * Holds one private string constant, visible only inside this object.
 */
package taurus

object AudioTalkCallingTags {
    private const val TAG = "TeleAudioTalkCallingFragmentV3"
}

/*
 * Keys of the per-user logic streams of a conference: the mixed "common" stream and the
 * voice-activity "vad_logic" stream are published under the owner's id with a type suffix
 * ("room1-common", as StreamChainReporter expects), and a participant's published-stream
 * provider is looked up by its session id.
 */
package taurus;

public class ConfigKeys {

    private static final String VAD_LOGIC_TYPE = "vad_logic";

    /** Id of the mixed stream that belongs to the given id. */
    public static String commonKey(String id) {
        return id + "-" + StreamConstants.COMMON_TYPE;
    }

    /** Whether the stream is the mixed stream that belongs to the given id (subscribed through the MCU). */
    public static boolean hasCommonConfig(McsStream stream, String id) {
        return stream != null && commonKey(id).equals(stream.getStreamId());
    }

    /** Id of the voice-activity stream that belongs to the given id. */
    public static String vadLogicKey(String id) {
        return id + "-" + VAD_LOGIC_TYPE;
    }

    /**
     * The streams published by the participant with the given session id on the client, or null
     * when there is no client or no such participant.
     */
    @SuppressWarnings("unchecked")
    public static StreamProvider<Stream2> getCommonCache(McsClient client, String sessionId) {
        if (client == null) {
            return null;
        }
        RemoteParticipant participant = client.getStreamGroup(sessionId);
        return participant == null ? null : participant.getStreamSource();
    }
}

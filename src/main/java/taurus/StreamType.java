/*
 * Describes one stream by a kind string and a source id; the static fields name the known kinds
 * and are not final.
 */
package taurus;

public class StreamType {
    public static String TYPE_CAMERA = "camera";
    public static String TYPE_SCREEN_CAST = "screen-cast";
    public static String TYPE_VAD = "vad";
    public static String TYPE_DOC = "doc";
    public static String TYPE_INVALID = "invalid";

    public final String kind;
    public final String sourceId;

    public StreamType(String kind, String sourceId) {
        this.kind = kind;
        this.sourceId = sourceId;
    }
}

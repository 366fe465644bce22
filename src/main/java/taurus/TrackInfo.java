/*
 * Mutable record of one track's timestamp, id, label, media type and source; the constructor sets
 * all five, and each can be replaced through its own setter.
 */
package taurus;

public class TrackInfo {

    private long timestamp;

    private String id;

    private String label;

    private String mediaType;

    private String source;

    /**
     * Arguments follow field order, a long timestamp and then four strings; swapping two of the
     * string arguments still compiles, so call sites must keep id, label, mediaType and source in
     * this order.
     */
    public TrackInfo(long timestamp, String id, String label, String mediaType, String source) {
        this.timestamp = timestamp;
        this.id = id;
        this.label = label;
        this.mediaType = mediaType;
        this.source = source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}

/*
 * Gathers what a publish needs: the session id, the local stream, its PublishOptions2, and
 * string-keyed maps of attributes, tags and SSRC groups. The constructor creates the three maps
 * empty and nothing replaces them later, so they are never null, and the put methods and getters
 * all work on these same maps.
 */
package taurus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import owt.base.LocalStream;
import owt.base.Stream;

public class PublishContext {
    private LocalStream stream;
    private long sessionId;
    private PublishOptions2 source;
    private Map<String, String> attributes;
    private Map<String, String> tags;
    private Map<String, List<Stream.SsrcGroup>> ssrcGroups;

    public PublishContext(long sessionId, LocalStream stream, PublishOptions2 source) {
        this.stream = stream;
        this.sessionId = sessionId;
        this.source = source;
        attributes = new HashMap<>();
        tags = new HashMap<>();
        ssrcGroups = new HashMap<>();
    }

    public LocalStream getStream() {
        return stream;
    }

    public void setStream(LocalStream stream) {
        this.stream = stream;
    }

    /**
     * A repeated key overwrites the earlier value, as HashMap.put does; the same holds for putTag.
     */
    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void putTag(String key, String value) {
        tags.put(key, value);
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made through it show up in
     * later getAttributes and putAttribute calls, and the same holds for getTags and
     * getSsrcGroups.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public Map<String, List<Stream.SsrcGroup>> getSsrcGroups() {
        return ssrcGroups;
    }

    /**
     * The list is stored as given, not copied, and a repeated key replaces the earlier list.
     */
    public void putSsrcGroup(String key, List<Stream.SsrcGroup> value) {
        ssrcGroups.put(key, value);
    }

    public PublishOptions2 getSource() {
        return source;
    }

    public void setSource(PublishOptions2 source) {
        this.source = source;
    }
}

/*
 * Describes one process for reporting: a key, a display name, and two string maps of tags and
 * values filled through chained puts. When no name is given, create derives one from the key and
 * the current time.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class ProcessInfoBuilder {
    private String key;
    private String name;
    private Map<String, String> tags;
    private Map<String, String> values;

    /**
     * Parameter order is name first, then key, the reverse of create(key, name).
     */
    ProcessInfoBuilder(String name, String processKey) {
        this.key = processKey;
        this.name = name;
    }

    public static ProcessInfoBuilder forKey(String key) {
        return create(key, null);
    }

    public static ProcessInfoBuilder create(String key, String name) {
        // A null, empty or blank name is replaced; for key join_conf the name becomes
        // Process_name_join_conf_[ followed by the formatted current time and a closing ].
        return new ProcessInfoBuilder(StringUtils3.isBlank(name) ?
                buildProcessName(key, ActivityUtils.getCurrentTime()) : name, key);
    }

    public ProcessInfoBuilder putTag(String key, String v) {
        // tags and values stay null until the first put, so getTags and getValues return null for
        // a builder that never received any.
        if (this.tags == null) {
            this.tags = new HashMap<>();
        }
        this.tags.put(key, v);
        return this;
    }

    public ProcessInfoBuilder setTags(Map<String, String> tags) {
        this.tags = tags;
        return this;
    }

    public ProcessInfoBuilder putValue(String key, String v) {
        if (this.values == null) {
            this.values = new HashMap<>();
        }
        this.values.put(key, v);
        return this;
    }

    public ProcessInfoBuilder setValues(Map<String, String> values) {
        this.values = values;
        return this;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public static String buildProcessName(String eventKey, long time) {
        return StringUtils2.concat(new String[]{
                "Process_name_", eventKey
                , "_["
                , DateFormatHelper.format(time)
                , "]"});
    }

    /**
     * Returns the same value as getKey.
     */
    public String getEventKey() {
        return getKey();
    }
}

/*
 * Posted when a config value becomes available after start (ConfigServiceImpl posts it once gray
 * config is set up), with the key and value that arrived.
 */
package taurus;

public class ConfigInitEvent implements Message2 {
    private final String key;
    private final String value;

    public ConfigInitEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getThreadMode() {
        return 0;
    }
}

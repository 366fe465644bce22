/*
 * Stand-in for the maker's network channel SDK (anetwork.channel): a parameter held as a string.
 */
package anetwork.channel;

public class StringRequestParam implements RequestParam {

    private final String key;
    private final String value;

    public StringRequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}

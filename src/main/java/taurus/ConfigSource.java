/*
 * Where a video-editing session reads its configuration: the string value of a key, null when the
 * source has none. SimpleSourceBase answers from a map; Sessions keeps the default source.
 */
package taurus;

public interface ConfigSource {

    String getString(String key);
}

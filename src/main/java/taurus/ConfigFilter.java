/*
 * Decides whether a raw config matches a set of filter condition strings.
 */
package taurus;

public interface ConfigFilter {
    boolean matches(String[] filterConditions, RawConfig config);

}

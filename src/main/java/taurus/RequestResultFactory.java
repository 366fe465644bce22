/*
 * Builds a NetworkResult for a request spec from a source string.
 */
package taurus;

public interface RequestResultFactory {
    NetworkResult createResult(RequestSpec spec, String source);
}

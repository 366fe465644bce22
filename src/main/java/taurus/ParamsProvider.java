/*
 * Supplies request headers and merges a base parameter map with an extra param object into the map
 * sent with a request.
 */
package taurus;

import java.util.Map;

/**
 * Interface to provide param for request
 */
public interface ParamsProvider {
    Map<String, String> getHeaders();

    Map<String, Object> mergeParams(Map<String, Object> initialParams, Object param);
}

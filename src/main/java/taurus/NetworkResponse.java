/*
 * Raw HTTP-level reply: status code, reason, headers, content type and body bytes, before it is
 * turned into a NetworkResult.
 */
package taurus;

import java.util.Map;

public interface NetworkResponse {
    String getContentType();

    byte[] getBody();

    int getStatusCode();

    String getReason();

    Map<String, String> getResponseHeaders();
}

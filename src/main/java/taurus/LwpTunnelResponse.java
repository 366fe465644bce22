/*
 * The HTTP response LwpTunnelClient hands back: status code and text, headers (each name with its
 * values) and body. A request the tunnel could not complete comes back with status code -1, the
 * failure as status text and an empty body.
 */
package taurus;

import java.util.List;
import java.util.Map;

public class LwpTunnelResponse {

    private final int statusCode;
    private final String statusText;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public LwpTunnelResponse(int statusCode, String statusText, Map<String, List<String>> headers, byte[] body) {
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}

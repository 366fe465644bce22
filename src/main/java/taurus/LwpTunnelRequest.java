/*
 * An HTTP request to be sent over the long link by LwpTunnelClient: method, URL, headers and body.
 */
package taurus;

import java.util.Map;

public class LwpTunnelRequest {

    private String url;
    private String method;
    private Map<String, String> headers;
    private byte[] body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}

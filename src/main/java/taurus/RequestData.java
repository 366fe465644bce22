/*
 * Outgoing request value holding a URI, a header map and a raw body, kept by reference in public
 * fields with matching getters. The empty constructor leaves all three null.
 */
package taurus;

import java.util.HashMap;

public final class RequestData {
    public String uri;
    public HashMap<String, String> headers;
    public byte[] body;

    public RequestData(String uri, HashMap<String, String> headers, byte[] body) {
        this.uri = uri;
        this.headers = headers;
        this.body = body;
    }

    public RequestData() {
    }

    public String getUri() {
        return uri;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * The body is concatenated as an array, so toString shows the array's type and identity hash
     * rather than its bytes.
     */
    public String toString() {
        return "NestRequest{" +
                "uri=" + uri +
                ",headers=" + headers +
                ",body=" + body +
                '}';
    }
}

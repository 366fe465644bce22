/*
 * Response value holding an int status, a header map and a raw body, kept by reference in public
 * fields with getters. The empty constructor leaves status at 0 and the map and body null.
 */
package taurus;

import java.util.HashMap;

public final class ResponseData {
    public int status = 0;
    public HashMap<String, String> headers;
    public byte[] body;

    public ResponseData() {
    }

    public ResponseData(int status, HashMap<String, String> headers, byte[] body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * As with RequestData, the body array prints as its type and identity hash, not its contents,
     * and a null header map prints as the text null.
     */
    public String toString() {
        return "NestResponse{" +
                "status=" + status +
                ",headers=" + headers +
                ",body=" + body +
                '}';
    }
}

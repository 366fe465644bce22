/*
 * Holds the outcome of an RPC call. setResponse stores headers and body with status 200. setError
 * copies the AIMError code and reason into the status and description. The body text is decoded
 * from UTF-8 once and cached. Response headers are always tagged with Request-Type: lwp.
 */
package taurus;

import com.alibaba.android.ark.AIMError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RpcResponse implements NetworkResponse {
    private int statusCode;
    private byte[] body;
    private String bodyString = null;
    private String errorDescription = "";
    private HashMap<String, String> headers;
    AIMError error;

    public RpcResponse() {
    }

    public void setError(AIMError error) {
        this.error = error;
        // A null error throws NullPointerException here, after the field has already been set.
        this.statusCode = error.code;
        this.errorDescription = error.reason;
    }

    public void setResponse(HashMap<String, String> response, byte[] body) {
        this.body = body;
        this.headers = response;
        // Any response given to setResponse is reported as status 200, whatever it holds.
        this.statusCode = 200;
    }

    @Override
    public String getContentType() {
        // A null body makes the decode throw, which is logged. null is then returned, and the
        // decode is tried again on the next call.
        if (bodyString == null) {
            try {
                bodyString = new String(this.body, StandardCharsets.UTF_8);
            } catch (Exception ex) {
                TaurusLog.logError("getBody", ex.getMessage());
            }
        }

        return bodyString;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getReason() {
        return errorDescription;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Without stored headers, a new map holding only Request-Type: lwp is returned.
        headers.put(ProtocolConstants.REQUEST_TYPE_HEADER, ProtocolConstants.PROTOCOL_LWP);
        if (this.headers != null) {
            // With stored headers, the tag is written into the stored map itself, and that map is
            // returned.
            this.headers.put(ProtocolConstants.REQUEST_TYPE_HEADER, ProtocolConstants.PROTOCOL_LWP);
            headers = this.headers;
        }
        return headers;
    }
}

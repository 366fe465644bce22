/*
 * The setters fill the fields from outside, and the NetworkResponse getters read them back. The
 * body is held as text, and getBody derives bytes from it on each call.
 */
package taurus;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A network response holding a status code, body, error description and headers.
 */
public class VolleyResponse implements NetworkResponse {
    private int statusCode;
    private String body;
    private String errorDescription;
    /**
     * Starts as an empty map, but setHeaders can replace it with any map, null included, and
     * getResponseHeaders returns that exact map.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * Sets the status code.
     *
     * @param statusCode the status code
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets the body String.
     *
     * @param body the body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Sets the error description.
     *
     * @param errorDescription the error description
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Sets the {@link Map} headers.
     *
     * @param headers the headers
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String getContentType() {
        // Returns the body text itself, with "" in place of a null or empty body.
        return TextUtils.isEmpty(body) ? "" : body;
    }

    @Override
    public byte[] getBody() {
        // Encodes the body text as UTF-8 on every call, so a null body gives a zero-length array.
        return getContentType().getBytes(StandardCharsets.UTF_8);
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
        return headers;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null body or description shows as "null".
        return "VolleyResponse{" +
                "mStatusCode=" + statusCode +
                ", mBody='" + body + '\'' +
                ", mErrorDescription='" + errorDescription + '\'' +
                ", mHeaders=" + headers +
                '}';
    }
}

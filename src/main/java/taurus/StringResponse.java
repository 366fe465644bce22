/*
 * Wraps an in-memory string as a NetworkResponse that always reports status 200, an empty reason
 * and null headers; getContentType returns the string itself and getBody its UTF-8 bytes.
 */
package taurus;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StringResponse implements NetworkResponse {

    private final String content;

    public StringResponse(String content) {
        this.content = content;
    }

    @Override
    public String getContentType() {
        return content;
    }

    @Override
    public byte[] getBody() {
        return content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int getStatusCode() {
        return 200;
    }

    @Override
    public String getReason() {
        return "";
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return null;
    }
}

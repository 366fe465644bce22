/*
 * Wraps an OkHttp Response as a NetworkResponse. Only getContentType reads the response, returning
 * the body text, while the other accessors return fixed null or 0 values.
 */
package taurus;

import java.util.Map;

import okhttp3.Response;

public class OkHttpResponse implements NetworkResponse{

    public Response getResponse() {
        return response;
    }

    private Response response;

    public OkHttpResponse(Response response) {
        this.response = response;
    }

    private String body;

    @Override
    public String getContentType() {
        // The body stream can be read only once, so the text is cached; a read failure leaves body
        // null.
        if (null == body) {
            try {
                body = response.body().string();
            } catch (Exception e) {

            }
        }
        return body;
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public String getReason() {
        return null;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return null;
    }
}

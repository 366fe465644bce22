/*
 * A long-link response: the status (its start line), the request's message id, headers,
 * payload and attributes.
 */
package com.selrovel.protocol.core;

public class Response extends Message2 {

    private final int code;

    public Response(int code) {
        this.code = code;
        this.startLine = String.valueOf(code);
    }

    public static Builder response(Request request, Constants.Status status) {
        return new Builder(request, status == null ? Constants.Status.UNKNOWN.code : status.code);
    }

    public static Builder responseBuilder(Request request, int code) {
        return new Builder(request, code);
    }

    public Constants.Status status() {
        return Constants.Status.valueOf(code);
    }

    public int code() {
        return code;
    }

    /**
     * Collects the parts of a response to a request; the response keeps the request's id.
     */
    public static class Builder {
        private final Response response;

        Builder(Request request, int code) {
            response = new Response(code);
            if (request != null && request.getId() != null) {
                response.setHeader("mid", request.getId());
            }
        }

        public Builder header(String name, String value) {
            response.addHeader(name, value);
            return this;
        }

        public Builder payload(byte[] payload) {
            response.payload(payload);
            return this;
        }

        public Response build() {
            return response;
        }
    }
}

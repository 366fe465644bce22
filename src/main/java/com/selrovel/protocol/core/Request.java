/*
 * A long-link request: the URL it asks for (its start line), headers, payload and attributes,
 * the reply that takes its response, and when it was started and how long it may wait.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.AttributeKey;
import com.selrovel.protocol.attribute.Attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Request extends Message2 {

    public static final long DEFAULT_TIMEOUT = 30000L;

    private Reply<Response> reply;
    private long startTime;
    private long timeout = DEFAULT_TIMEOUT;

    protected Request(String url) {
        this.startLine = url;
    }

    public static Builder request(String url) {
        return new Builder(url);
    }

    /**
     * A copy of a request: its url, headers, payload, attributes, reply, start time and timeout,
     * so that the copy can be marked and sent on without changing the caller's request.
     */
    public static Request request(Request origin) {
        Request copy = new Request(origin.url());
        for (Map.Entry<String, List<String>> e : origin.getHeaders().entrySet()) {
            for (String value : e.getValue()) {
                copy.addHeader(e.getKey(), value);
            }
        }
        copy.payload(origin.payload());
        for (AttributeKey<?> key : COPIED_ATTRS) {
            copyAttr(origin, copy, key);
        }
        copy.setReply(origin.getReply());
        copy.setStartTime(origin.getStartTime());
        copy.setTimeout(origin.getTimeout());
        return copy;
    }

    private static final AttributeKey<?>[] COPIED_ATTRS = {
            Attributes.NO_AUTH, Attributes.BACKUP_REQUEST, Attributes.RETRY, Attributes.SLAVER,
            Attributes.ENCODE, Attributes.SKIP_ZIP, Attributes.REMOTE, Attributes.FROM_LOCAL,
            Attributes.BACKGROUND, Attributes.REQUEST_BIZ_NAME, Attributes.SESSION_ID,
            Attributes.CLIENT_SEND_TIME, Attributes.CLIENT_RECV_TIME, Attributes.REQUEST_TIMEOUT};

    @SuppressWarnings("unchecked")
    private static <T> void copyAttr(Request from, Request to, AttributeKey<T> key) {
        if (from.hasAttr(key)) {
            to.attr(key).set(from.attr(key).get());
        }
    }

    public static Request newRequest(String url) {
        return request(url).build();
    }

    public String url() {
        return startLine;
    }

    public Reply<Response> getReply() {
        return reply;
    }

    public void setReply(Reply<Response> reply) {
        this.reply = reply;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Collects the parts of a request; build gives it a fresh message id unless a "mid" header
     * was set.
     */
    public static class Builder {
        private final String url;
        private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
        private final Map<AttributeKey<Object>, Object> attrs = new LinkedHashMap<AttributeKey<Object>, Object>();
        private byte[] payload;
        private long timeout = DEFAULT_TIMEOUT;

        Builder(String url) {
            this.url = url;
        }

        public String url() {
            return url;
        }

        public Builder header(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<String>(1);
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public List<String> headers(String name) {
            return headers.get(name);
        }

        @SuppressWarnings("unchecked")
        public <T> Builder attr(AttributeKey<T> key, T value) {
            attrs.put((AttributeKey<Object>) (AttributeKey<?>) key, value);
            return this;
        }

        public Builder payload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Request build() {
            Request request = new Request(url);
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                for (String value : e.getValue()) {
                    request.addHeader(e.getKey(), value);
                }
            }
            if (request.header("mid") == null) {
                request.setHeader("mid", UUID.randomUUID().toString().replace("-", "") + " 0");
            }
            for (Map.Entry<AttributeKey<Object>, Object> e : attrs.entrySet()) {
                request.attr(e.getKey()).set(e.getValue());
            }
            request.payload(payload);
            request.setTimeout(timeout);
            return request;
        }
    }
}

/*
 * The bundle form of long-link messages between the app's processes: a message's kind (request or
 * response), start line, headers, payload and the attributes that cross with it. A message too
 * large for one binder call goes as chunks of its payload under its message id; the first chunk
 * also carries the rest of the message. bundle2ChunkMessage collects the chunks and gives the
 * whole message once the last one is in.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import com.selrovel.protocol.attribute.AttributeKey;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageConvert implements BundleType {

    static final String KEY_KIND = "kind";
    static final String KIND_REQUEST = "request";
    static final String KIND_RESPONSE = "response";
    static final String KEY_START_LINE = "start-line";
    static final String KEY_HEADERS = "headers";
    static final String KEY_PAYLOAD = "payload";
    static final String KEY_ATTRS = "attrs";
    static final String KEY_TIMEOUT = "timeout";
    static final String KEY_CHUNK_ID = "chunk-id";
    static final String KEY_CHUNK_INDEX = "chunk-index";
    static final String KEY_CHUNK_COUNT = "chunk-count";

    /** The largest payload piece one bundle carries. */
    static final int CHUNK_SIZE = 256 * 1024;

    @SuppressWarnings("unchecked")
    private static final AttributeKey<Boolean>[] BOOLEAN_ATTRS = new AttributeKey[] {
            Attributes.NO_AUTH, Attributes.BACKUP_REQUEST, Attributes.RETRY, Attributes.ENCODE,
            Attributes.SKIP_ZIP, Attributes.REMOTE, Attributes.FROM_LOCAL};
    @SuppressWarnings("unchecked")
    private static final AttributeKey<String>[] STRING_ATTRS = new AttributeKey[] {
            Attributes.BACKGROUND, Attributes.REQUEST_BIZ_NAME, Attributes.SESSION_ID};
    @SuppressWarnings("unchecked")
    private static final AttributeKey<Long>[] LONG_ATTRS = new AttributeKey[] {
            Attributes.CLIENT_SEND_TIME, Attributes.CLIENT_RECV_TIME, Attributes.REQUEST_TIMEOUT};

    /** Chunks received so far, by message id. */
    private static final Map<String, Bundle[]> CHUNKS = new ConcurrentHashMap<String, Bundle[]>();

    private MessageConvert() {
    }

    /**
     * One piece of a message that came as chunks: bundle holds the whole message once hasMore is
     * false.
     */
    public static class ChunkMessage {
        public final Bundle bundle;
        private final boolean more;

        ChunkMessage(Bundle bundle, boolean more) {
            this.bundle = bundle;
            this.more = more;
        }

        public boolean hasMore() {
            return more;
        }
    }

    /** The bundle of a whole message, without its type marker. */
    static Bundle message2Bundle(Message2 message, String kind) {
        Bundle b = new Bundle();
        b.putString(KEY_KIND, kind);
        b.putString(KEY_START_LINE, message.startLine());
        Bundle headers = new Bundle();
        for (Map.Entry<String, List<String>> e : message.getHeaders().entrySet()) {
            headers.putStringArrayList(e.getKey(), new ArrayList<String>(e.getValue()));
        }
        b.putBundle(KEY_HEADERS, headers);
        b.putByteArray(KEY_PAYLOAD, message.payload());
        Bundle attrs = new Bundle();
        for (AttributeKey<Boolean> key : BOOLEAN_ATTRS) {
            if (message.hasAttr(key) && message.attr(key).get() != null) {
                attrs.putBoolean(key.name(), message.attr(key).get());
            }
        }
        for (AttributeKey<String> key : STRING_ATTRS) {
            if (message.hasAttr(key)) {
                attrs.putString(key.name(), message.attr(key).get());
            }
        }
        for (AttributeKey<Long> key : LONG_ATTRS) {
            if (message.hasAttr(key) && message.attr(key).get() != null) {
                attrs.putLong(key.name(), message.attr(key).get());
            }
        }
        b.putBundle(KEY_ATTRS, attrs);
        if (message instanceof Request) {
            b.putLong(KEY_TIMEOUT, ((Request) message).getTimeout());
        }
        return b;
    }

    /**
     * The chunks of a message bundle: one chunk a CHUNK_SIZE piece of its payload, the first one
     * with the rest of the message.
     */
    static List<Bundle> split(Bundle whole, String chunkId) {
        byte[] payload = whole.getByteArray(KEY_PAYLOAD);
        int length = payload == null ? 0 : payload.length;
        int count = Math.max(1, (length + CHUNK_SIZE - 1) / CHUNK_SIZE);
        List<Bundle> chunks = new ArrayList<Bundle>(count);
        for (int i = 0; i < count; i++) {
            Bundle chunk = i == 0 ? new Bundle(whole) : new Bundle();
            chunk.putString(TYPE_IPC_MSG, TYPE_MSG_CHUNK);
            chunk.putString(KEY_CHUNK_ID, chunkId);
            chunk.putInt(KEY_CHUNK_INDEX, i);
            chunk.putInt(KEY_CHUNK_COUNT, count);
            int from = i * CHUNK_SIZE;
            int to = Math.min(length, from + CHUNK_SIZE);
            byte[] piece = new byte[to - from];
            if (piece.length > 0) {
                System.arraycopy(payload, from, piece, 0, piece.length);
            }
            chunk.putByteArray(KEY_PAYLOAD, piece);
            chunks.add(chunk);
        }
        return chunks;
    }

    /**
     * Takes one chunk: null for a bundle that is no chunk; a ChunkMessage with more to come while
     * chunks are missing; the whole message (first chunk's parts, the joined payload) with the last.
     */
    public static ChunkMessage bundle2ChunkMessage(Bundle bundle) {
        if (bundle == null || !TYPE_MSG_CHUNK.equals(bundle.getString(TYPE_IPC_MSG))) {
            return null;
        }
        String id = bundle.getString(KEY_CHUNK_ID);
        int count = bundle.getInt(KEY_CHUNK_COUNT, 0);
        int index = bundle.getInt(KEY_CHUNK_INDEX, -1);
        if (TextUtils.isEmpty(id) || count <= 0 || index < 0 || index >= count) {
            return null;
        }
        Bundle[] parts;
        synchronized (CHUNKS) {
            parts = CHUNKS.get(id);
            if (parts == null || parts.length != count) {
                parts = new Bundle[count];
                CHUNKS.put(id, parts);
            }
            parts[index] = bundle;
            for (Bundle part : parts) {
                if (part == null) {
                    return new ChunkMessage(null, true);
                }
            }
            CHUNKS.remove(id);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Bundle part : parts) {
            byte[] piece = part.getByteArray(KEY_PAYLOAD);
            if (piece != null) {
                out.write(piece, 0, piece.length);
            }
        }
        Bundle whole = new Bundle(parts[0]);
        whole.putByteArray(KEY_PAYLOAD, out.size() > 0 ? out.toByteArray() : null);
        return new ChunkMessage(whole, false);
    }

    public static Request bundle2Request(Bundle bundle) {
        if (bundle == null || !KIND_REQUEST.equals(bundle.getString(KEY_KIND))) {
            return null;
        }
        Request request = Request.newRequest(bundle.getString(KEY_START_LINE));
        fill(request, bundle);
        request.setTimeout(bundle.getLong(KEY_TIMEOUT, Request.DEFAULT_TIMEOUT));
        return request;
    }

    public static Response bundle2Response(Bundle bundle) {
        if (bundle == null || !KIND_RESPONSE.equals(bundle.getString(KEY_KIND))) {
            return null;
        }
        int code;
        try {
            code = Integer.parseInt(bundle.getString(KEY_START_LINE, "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        Response response = new Response(code);
        fill(response, bundle);
        return response;
    }

    private static void fill(Message2 message, Bundle bundle) {
        Bundle headers = bundle.getBundle(KEY_HEADERS);
        if (headers != null) {
            for (String name : headers.keySet()) {
                List<String> values = headers.getStringArrayList(name);
                message.setHeader(name, null);
                if (values != null) {
                    for (String value : values) {
                        message.addHeader(name, value);
                    }
                }
            }
        }
        message.payload(bundle.getByteArray(KEY_PAYLOAD));
        Bundle attrs = bundle.getBundle(KEY_ATTRS);
        if (attrs == null) {
            return;
        }
        for (AttributeKey<Boolean> key : BOOLEAN_ATTRS) {
            if (attrs.containsKey(key.name())) {
                message.attr(key).set(attrs.getBoolean(key.name()));
            }
        }
        for (AttributeKey<String> key : STRING_ATTRS) {
            if (attrs.containsKey(key.name())) {
                message.attr(key).set(attrs.getString(key.name()));
            }
        }
        for (AttributeKey<Long> key : LONG_ATTRS) {
            if (attrs.containsKey(key.name())) {
                message.attr(key).set(attrs.getLong(key.name()));
            }
        }
    }
}

/*
 * The JSON method codec of the Flutter proxy channel. A call travels as {"method": ..., "args": ...};
 * a reply as [result] for success or [code, message, details] for an error. Maps and lists become
 * JSON objects and arrays, and decode back as org.json JSONObject / JSONArray.
 */
package taurus;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class MethodCodecs {
    public static final MethodCodecs INSTANCE = new MethodCodecs();

    private MethodCodecs() {
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", call.method);
            json.put("args", JSONObject.wrap(call.arguments));
            return toBuffer(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        try {
            Object json = decode(message);
            if (json instanceof JSONObject) {
                JSONObject map = (JSONObject) json;
                Object args = map.opt("args");
                return new MethodCall(map.getString("method"), args == JSONObject.NULL ? null : args);
            }
            throw new IllegalArgumentException("Invalid method call: " + json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return toBuffer(new JSONArray().put(JSONObject.wrap(result)).toString());
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return toBuffer(new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage))
                .put(JSONObject.wrap(errorDetails)).toString());
    }

    /** Hands a reply envelope to result: success with the value, or error with its three parts. */
    public void decodeEnvelope(ByteBuffer envelope, MethodChannel.Result result) {
        try {
            Object json = decode(envelope);
            if (json instanceof JSONArray) {
                JSONArray array = (JSONArray) json;
                if (array.length() == 1) {
                    result.success(unwrap(array.opt(0)));
                    return;
                }
                if (array.length() == 3 && array.opt(0) instanceof String) {
                    Object message = unwrap(array.opt(1));
                    result.error((String) array.opt(0), message == null ? null : message.toString(), unwrap(array.opt(2)));
                    return;
                }
            }
            throw new IllegalArgumentException("Invalid envelope: " + json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static Object decode(ByteBuffer buffer) throws JSONException {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
    }

    private static ByteBuffer toBuffer(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }
}

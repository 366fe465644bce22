/*
 * Stand-in for the conference media engine's (OWT) JSON value converter for IPC, which no registry
 * serves: values become JSON text (through Gson) and JSON text becomes values of the given type.
 */
package owt.base.ipc;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JSONSerializer implements Serializer {
    public static final JSONSerializer INSTANCE = new JSONSerializer();

    private final Gson gson = new Gson();

    @Override
    public Object serialize(Object data, Type type) {
        return data == null ? null : gson.toJson(data, type);
    }

    @Override
    public Object deserialize(Object data, Type type) {
        return data == null ? null : gson.fromJson(data.toString(), type);
    }

    /** The typed form, for callers that read a known class (the stats channel's SdkStatsList). */
    public <T> T deserialize(Object data, Class<T> type) {
        return data == null ? null : gson.fromJson(data.toString(), type);
    }
}

/*
 * Stand-in for the conference media engine's (OWT) IPC serializer table, which no registry
 * serves: the provider the app installs chooses the Serializer for a type; a type without one
 * passes unchanged.
 */
package owt.base.ipc;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class IPCSerializers {

    public interface SerializerProvider {
        Serializer getSerializer(Type type);
    }

    private volatile SerializerProvider provider;

    public void setSerializerProvider(SerializerProvider provider) {
        this.provider = provider;
    }

    /** The serializer for the type (the method it is used for may be null), or null. */
    public Serializer getSerializer(Type type, Method method) {
        SerializerProvider current = provider;
        return current == null ? null : current.getSerializer(type);
    }

    public Object serialize(Method method, Object data, Type type) {
        Serializer serializer = getSerializer(type, method);
        return serializer == null ? data : serializer.serialize(data, type);
    }

    public Object deserialize(Method method, Object data, Type type) {
        Serializer serializer = getSerializer(type, method);
        return serializer == null ? data : serializer.deserialize(data, type);
    }
}

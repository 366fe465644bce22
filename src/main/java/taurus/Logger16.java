/*
 * A payload codec of the RPC and sync channels, as handed out by Codecs for a data type ("p" for
 * MessagePack, "j" for JSON): encode turns a value (a model, an argument array, a map...) into the
 * bytes of a request or reply body; decode reads a body back into the given type, or into plain
 * maps, lists, numbers and strings when the type is Object.
 */
package taurus;

import java.lang.reflect.Type;

public interface Logger16 {

    /** reply is true when the bytes answer a pushed request, false for an outgoing call. */
    byte[] encode(Object value, boolean reply);

    Object decode(byte[] data, Type type);

    /** decode into a model class, typed as that class. */
    @SuppressWarnings("unchecked")
    default <T> T decode(byte[] data, Class<T> type) {
        return (T) decode(data, (Type) type);
    }
}

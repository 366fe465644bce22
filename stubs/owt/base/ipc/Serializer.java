/*
 * Stand-in for the conference media engine's (OWT) IPC value converter, which no registry serves:
 * turns a value of the given type into its transferable form and back.
 */
package owt.base.ipc;

import java.lang.reflect.Type;

public interface Serializer {
    Object serialize(Object data, Type type);

    Object deserialize(Object data, Type type);
}

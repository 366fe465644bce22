/*
 * The key of a live floating-window session (LiveSession.getKey): the live's uuid, the
 * conversation id and the floating-window type. Two keys with the same three parts are equal.
 */
package taurus;

import java.io.Serializable;
import java.util.Objects;

public class LiveSessionKey implements Serializable {

    private final String uuid;
    private final String convId;
    private final int floatingWindowType;

    public LiveSessionKey(String uuid, String convId, int floatingWindowType) {
        this.uuid = uuid;
        this.convId = convId;
        this.floatingWindowType = floatingWindowType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveSessionKey)) {
            return false;
        }
        LiveSessionKey other = (LiveSessionKey) o;
        return floatingWindowType == other.floatingWindowType && Objects.equals(uuid, other.uuid)
                && Objects.equals(convId, other.convId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, convId, floatingWindowType);
    }

    @Override
    public String toString() {
        return uuid + "|" + convId + "|" + floatingWindowType;
    }
}

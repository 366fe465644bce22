/*
 * The answer of an AclService call: its code (0 on success, else the service's error code) and the
 * result the call yields (null when it yields none or failed).
 */
package taurus;

public class AclResponse<T> {

    private final int code;
    private final T result;

    public AclResponse(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}

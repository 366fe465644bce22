/*
 * The outcome of a classic-Bluetooth operation (socket, discovery, bonding): success, or a failure
 * with one of the Status codes below.
 */
package taurus;

public class BluetoothResult {

    /** A failure reason: a code and its message. */
    public static class Status {
        public final int code;
        public final String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return code + ": " + message;
        }
    }

    public static final Status OK = new Status(0, "success");
    public static final Status PERMISSION_DENIED = new Status(10001, "bluetooth permission denied");
    public static final Status DEVICE_NOT_FOUND = new Status(10002, "device not found");
    public static final Status SOCKET_NOT_FOUND = new Status(10003, "socket not found");
    public static final Status SOCKET_EXISTS = new Status(10004, "socket already exists");
    public static final Status SOCKET_CLOSED = new Status(10005, "socket closed");
    public static final Status DISCONNECTED = new Status(10006, "disconnected");
    public static final Status ERROR_CREATE_BOND_FAILED = new Status(10007, "create bond failed");
    public static final Status ERROR_BOND_FAILED = new Status(10008, "bond failed");
    public static final Status ERROR_BOND_TIMEOUT = new Status(10009, "bond timeout");
    public static final Status ERROR_REMOVE_BOND_FAILED = new Status(10010, "remove bond failed");
    public static final Status CONNECT_FAILED = new Status(10011, "socket connect failed");
    public static final Status SEND_FAILED = new Status(10012, "socket send failed");

    private final Status status;

    private BluetoothResult(Status status) {
        this.status = status;
    }

    public static BluetoothResult success() {
        return new BluetoothResult(OK);
    }

    public static BluetoothResult failure(Status status) {
        return new BluetoothResult(status);
    }

    public String getMessage() {
        return status.message;
    }
}

/*
 * Numeric error codes grouped into device, network and decoding failures.
 */
package taurus;

public class ErrorCodes {
    public static final int ERROR_CODE_DEVICE = 10003;
    public static final int ERROR_CODE_NETWORK = 20139;
    public static final int ERROR_CODE_DECODE = 21009;

    public ErrorCodes() {
    }
}

/*
 * Holds two fixed integer request codes, 1234 and 1235, for callers to share.
 */
package taurus;

public class RequestCodes {

    public static final int CODE_1234 = 1234;
    public static final int CODE_1235 = 1235;
}

/*
 * Integer error code constants. Each name embeds its own value; for example, CODE_66404 is 66404.
 */
package taurus;

public class ErrorCodes2 {
    public static final int CODE_66400 = 66400;
    public static final int CODE_66404 = 66404;
    public static final int CODE_66600 = 66600;
    public static final int CODE_66601 = 66601;
    public static final int CODE_66603 = 66603;
    public static final int CODE_66604 = 66604;

    public ErrorCodes2() {
    }
}

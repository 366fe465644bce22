/*
 * Two integer constants whose names carry their values.
 */
package taurus;

public interface StatusCodes {
    public static final int CODE_192 = 192;
    public static final int CODE_193 = 193;
}

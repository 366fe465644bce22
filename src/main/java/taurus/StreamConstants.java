/*
 * Holds the "common" stream id that McsStreamManager.getCommonStream matches.
 */
package taurus;

public class StreamConstants {
    public static final String COMMON_TYPE = "common";
}

/*
 * Shared notification ids, a color, vibration patterns and a preference key string.
 */
package taurus;

public class NotificationConstants {

    /**
     * NOTIFICATION_ID_D and NOTIFICATION_ID_E hold the same value, 1000, so code cannot tell them
     * apart by value.
     */
    public static final int NOTIFICATION_ID_D = 1000;

    public static final int NOTIFICATION_ID_E = 1000;

    public static final int NOTIFICATION_ID_F = 19892;

    public static final int NOTIFICATION_ID_M = 1993;

    public static final int NOTIFICATION_ID_N = 5000;

    public static final int NOTIFICATION_ID_P = 50000;

    public static final int NOTIFICATION_ID_Q = 1960;

    public static final int NOTIFICATION_ID_R = 1962;

    public static final int NOTIFICATION_ID_S = 3200;

    public static final int NOTIFICATION_ID_T = 3201;

    public static final int NOTIFICATION_ID_U = 1;

    /**
     * Packed ARGB value with full alpha.
     */
    public static final int COLOR_BLUE = 0xff0000ff;

    /**
     * Read as an Android vibration pattern, entries alternate wait and vibrate times in
     * milliseconds. {0, 0} starts at once and vibrates for no time, while the alert pattern
     * alternates 200 ms pauses with 200 ms vibrations twice.
     */
    public static final long[] VIBRATE_PATTERN_SILENT = new long[]{0, 0};

    public static final long[] VIBRATE_PATTERN_ALERT = new long[]{200, 200, 200, 200};

    public static final String PRIVATE_NOTIFICATION_KEY = "notification_private_enable";

    public static final int NOTIFICATION_ID_H = 20000;
    public static final int NOTIFICATION_ID_K = 19911;
    public static final int NOTIFICATION_ID_J = 19910;
    public static final int NOTIFICATION_ID_L = 19930;
    public static final int NOTIFICATION_ID_I = 19897;
    public static final int NOTIFICATION_ID_G = 19896;
    public static final int NOTIFICATION_ID_O = 1977;
}

/*
 * Badge config key plus bit flags for badge kinds: text is bit 1 (value 2) and dot is bit 2 (value
 * 4).
 */
package taurus;

public class AppBadgeConfig {

    public static final String APP_BADGE_KEY = "app_badge";

    public static final long BADGE_TYPE_TEXT = (1 << 1);
    public static final long BADGE_TYPE_DOT = (1 << 2);
    public static final long BADGE_TYPE_ALL = 65L;

}

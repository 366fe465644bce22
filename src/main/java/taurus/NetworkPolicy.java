/*
 * The app-wide network request policy that NetworkConfigUtil fills from app_config: the request
 * timeout (ms), whether requests are forbidden while the app is in the background, and the
 * comma-separated URL white list that stays allowed then.
 */
package taurus;

public final class NetworkPolicy {
    private static volatile int timeout;
    private static volatile boolean forbiddenInBackground;
    private static volatile String whiteList;

    private NetworkPolicy() {
    }

    public static void setTimeout(int timeoutMs) {
        timeout = timeoutMs;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setForbiddenInBackground(boolean forbidden) {
        forbiddenInBackground = forbidden;
    }

    public static boolean isForbiddenInBackground() {
        return forbiddenInBackground;
    }

    public static void setWhiteList(String list) {
        whiteList = list;
    }

    public static String getWhiteList() {
        return whiteList;
    }
}

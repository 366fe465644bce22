/*
 * The build the app runs as (debug or release), for code outside the app start.
 */
package taurus;

public final class AppEnv {
    private AppEnv() {
    }

    public static boolean isDebug() {
        return AppContext2.isDebug();
    }
}

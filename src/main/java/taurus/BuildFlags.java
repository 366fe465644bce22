/*
 * Switches fixed when the app is built, for trying the web container in debug builds: use the
 * system WebView instead of the bundled engine, skip preloading that engine, and bypass its network
 * proxy. A normal build leaves all of them off.
 */
package taurus;

public final class BuildFlags {
    public static final boolean useSystemWebView = false;
    public static final boolean disablePreload = false;
    public static final boolean disableProxy = false;

    private BuildFlags() {
    }
}

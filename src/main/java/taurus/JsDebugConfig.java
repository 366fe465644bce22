/*
 * Whether JS debugging of the runtime's web pages is switched on (LightAppRuntimeReverseInterfaceImpl.
 * enableJsDebug sets it along with the web core's own debugging switch).
 */
package taurus;

public final class JsDebugConfig {

    public static volatile boolean enabled;

    private JsDebugConfig() {
    }
}

/*
 * Sends an app event (language change, app settings) to the Dart side of the app's one Flutter
 * engine, through NativeMethodBridge (dropped and counted there while no engine is attached).
 */
package taurus;

public class FlutterEventDispatcher {

    private static final FlutterEventDispatcher INSTANCE = new FlutterEventDispatcher();

    private FlutterEventDispatcher() {
    }

    public static FlutterEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String name, Object arguments) {
        NativeMethodBridge.getInstance().dispatchEvent(name, arguments);
    }
}

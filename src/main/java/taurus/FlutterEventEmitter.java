/*
 * Sends an app event (language change, app settings) to the Dart side of every Flutter engine,
 * for when several engines run (multi-engine mode), through MultiEngineManager.
 */
package taurus;

public class FlutterEventEmitter {

    private static final FlutterEventEmitter INSTANCE = new FlutterEventEmitter();

    private FlutterEventEmitter() {
    }

    public static FlutterEventEmitter getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String name, Object arguments) {
        MultiEngineManager.getInstance().dispatchEventToAllEngines(name, arguments);
    }
}

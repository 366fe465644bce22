/*
 * The Flutter engine as the Flutter service (FlutterImpl) asks after it: isInitDone says whether
 * the engine has been loaded, and preInit loads it ahead of the first page or event, telling the
 * callback whether it is ready. The engine itself is FlutterEngineLoader's.
 */
package taurus;

public class FlutterEngineManager {

    private static final FlutterEngineManager INSTANCE = new FlutterEngineManager();

    private FlutterEngineManager() {
    }

    public static FlutterEngineManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitDone() {
        return FlutterEngineLoader.isLoaded();
    }

    public void preInit(boolean isGp, EngineInitCallback callback) {
        FlutterEngineLoader.loadEngine(isGp, false, callback);
    }
}

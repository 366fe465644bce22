/*
 * Loads the app's one Flutter engine before a page or event needs it: creates it on the first call
 * (while the FlutterEngineInit gray switch is on), hands its messenger to NativeMethodBridge and
 * tells the callback (loadEngine) or returns whether the engine is there (loadEngineSync). The
 * flags the callers pass (edition / bridge switch, page mode) select no other engine here.
 * isLoaded says whether the engine has been created.
 */
package taurus;

import io.flutter.embedding.engine.FlutterEngine;

public final class FlutterEngineLoader {

    private static FlutterEngine engine;

    private FlutterEngineLoader() {
    }

    public static synchronized void loadEngine(boolean isGp, boolean pageMode, EngineInitCallback callback) {
        if (!ensureEngine()) {
            if (callback != null) {
                callback.onFail("ENGINE_INIT_DISABLED", "flutter engine init is switched off");
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static synchronized boolean loadEngineSync(boolean isGp) {
        return ensureEngine();
    }

    public static synchronized boolean isLoaded() {
        return engine != null;
    }

    private static boolean ensureEngine() {
        if (engine == null) {
            if (!FlutterGrayConfig.isEngineInitEnabled()) {
                return false;
            }
            engine = new FlutterEngine();
            NativeMethodBridge.getInstance().attachEngine(engine);
        }
        return true;
    }
}

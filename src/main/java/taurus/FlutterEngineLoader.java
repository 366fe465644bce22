/*
 * Loads the app's one Flutter engine before a page or event needs it: creates it on the first call
 * (while the FlutterEngineInit gray switch is on), hands its messenger to NativeMethodBridge and
 * tells the callback. The two flags the callers pass (edition / bridge switch, page mode) select
 * no other engine here.
 */
package taurus;

import io.flutter.embedding.engine.FlutterEngine;

public final class FlutterEngineLoader {

    private static FlutterEngine engine;

    private FlutterEngineLoader() {
    }

    public static synchronized void loadEngine(boolean isGp, boolean pageMode, EngineInitCallback callback) {
        if (engine == null) {
            if (!FlutterGrayConfig.isEngineInitEnabled()) {
                if (callback != null) {
                    callback.onFail("ENGINE_INIT_DISABLED", "flutter engine init is switched off");
                }
                return;
            }
            engine = new FlutterEngine();
            NativeMethodBridge.getInstance().attachEngine(engine);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

/*
 * The single-engine counterpart of MultiEngineManager: the proxy method channel of the one Flutter
 * engine (set by FlutterEngineLoader once it is loaded), over which native events go to Dart.
 * Before an engine is attached, events are dropped and counted as a framework exception.
 */
package taurus;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

public class NativeMethodBridge {

    private static final NativeMethodBridge instance = new NativeMethodBridge();

    private volatile MethodChannel channel;

    private NativeMethodBridge() {
    }

    public static NativeMethodBridge getInstance() {
        return instance;
    }

    public void attachEngine(FlutterEngine engine) {
        channel = engine == null ? null : new MethodChannel(engine.b(), FlutterConstants.BridgeKeys.PROXY_METHOD_NAME, MethodCodecs.INSTANCE);
    }

    /**
     * Wraps name and arguments as MultiEngineManager does and invokes the native event method.
     */
    public void dispatchEvent(String name, Object arguments) {
        MethodChannel target = channel;
        if (target == null) {
            FlutterStatistics.commitFrameworkException("dispatch", "200");
            return;
        }
        HashMap<String, Object> wrapper = new HashMap<>();
        wrapper.put(FlutterConstants.BridgeKeys.NAME_KEY, name);
        wrapper.put(FlutterConstants.BridgeKeys.ARGUMENTS_KEY, arguments);
        target.invokeMethod(FlutterConstants.BridgeKeys.NATIVE_EVENT_NAME, wrapper);
    }
}

/*
 * The Flutter service's switches, read from the Flutter gray config on each call:
 * isInitFlutterEnabled says whether the engine is loaded ahead at start (the engine pre-init
 * switch), useEventEmitter whether app events go to every engine (FlutterEventEmitter, with the
 * multi-engine switch on) rather than to the one engine (FlutterEventDispatcher).
 */
package taurus;

public final class FlutterSwitches {

    private FlutterSwitches() {
    }

    public static boolean isInitFlutterEnabled() {
        return FlutterGrayConfig.isEnginePreInitEnabled();
    }

    public static boolean useEventEmitter() {
        return FlutterGrayConfig.isMultiEngineEnabled();
    }
}

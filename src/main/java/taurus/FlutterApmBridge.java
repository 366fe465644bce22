/*
 * Handles calls on the "apm_uploader" channel and forwards three of them to FlutterPageTracker:
 * page scroll metrics, page timing and errors. init keeps the binding in a static field so error
 * reports can pass its application context, then sets a new bridge instance as the channel's
 * handler. Each known call reads its arguments from a Map and answers with "Y"; any
 * other name is answered with result.notImplemented().
 */
package taurus;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.Map;

public class FlutterApmBridge implements MethodChannel.MethodCallHandler {

    private static FlutterPlugin.FlutterPluginBinding pluginBinding;


    public static void init(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        final MethodChannel channel = new MethodChannel(pluginBinding.getBinaryMessenger(), "apm_uploader", MethodCodecs.INSTANCE);
        FlutterApmBridge.pluginBinding = pluginBinding;
        channel.setMethodCallHandler(new FlutterApmBridge());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("reportPageScroll".equals(call.method)) {
            Map map = (Map) call.arguments;
            String name = (String) map.get("pageName");
            String fps = (String) map.get("fps");
            // Arguments must be present with these exact types: casting a missing slowTime to
            // double throws, and so do the int casts in the timing branch.
            double slow = (double) map.get("slowTime");
            double scroll = (double) map.get("scrollTime");
            FlutterPageTracker.reportPageScroll(name, fps, slow, scroll);
            result.success("Y");
        } else if ("reportPageTime".equals(call.method)) {
            Map map = (Map) call.arguments;
            String pageName = (String) map.get("pageName");
            int pageCount = (int) map.get("pageCount");
            boolean isFirstLoad = (boolean) map.get("isFirstPage");
            int interactionTime = (int) map.get("interactionTime");
            int firstFramdTime = (int) map.get("firstFrameTime");
            int firstContentTime = (int) map.get("firstContentfulTime");

            FlutterPageTracker.reportPageTime(pageName, pageCount, isFirstLoad, interactionTime, firstFramdTime, firstContentTime);
            result.success("Y");
        } else if (call.method.equals("sendFlutterError")) {
            Map map = (Map) call.arguments;
            String stack = (String) map.get("stack");
            String pageUrl = (String) map.get("pageUrl");
            String errMsg = (String) map.get("error");
            String type = (String) map.get("type");

            // Uses the binding saved by init, so init must have run before any error call arrives.
            FlutterPageTracker.reportError(pluginBinding.getApplicationContext(), errMsg, pageUrl, stack, type);
            result.success("Y");
        } else {
            result.notImplemented();
        }
    }
}

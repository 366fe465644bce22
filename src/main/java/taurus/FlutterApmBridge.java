/*
 * Handles calls on the "apm_uploader" channel and forwards three of them to FlutterPageTracker:
 * page scroll metrics, page timing and errors. init keeps the binding in a static field so error
 * reports can pass pluginBinding.b() as the Context, then sets a new bridge instance as the
 * channel's handler. Each known call reads its arguments from a Map and answers with "Y"; any
 * other name is answered with result.a() taking no arguments.
 */
package taurus;

import java.util.Map;

public class FlutterApmBridge implements vjq.c {

    private static vjs.d pluginBinding;


    public static void init(vjs.d pluginBinding) {
        final vjq channel = new vjq(pluginBinding.d(), "apm_uploader");
        FlutterApmBridge.pluginBinding = pluginBinding;
        channel.a(new FlutterApmBridge());
    }

    @Override
    public void a(vjp call, vjq.d result) {
        if ("reportPageScroll".equals(call.a)) {
            Map map = (Map) call.b;
            String name = (String) map.get("pageName");
            String fps = (String) map.get("fps");
            // Arguments must be present with these exact types: casting a missing slowTime to
            // double throws, and so do the int casts in the timing branch.
            double slow = (double) map.get("slowTime");
            double scroll = (double) map.get("scrollTime");
            FlutterPageTracker.reportPageScroll(name, fps, slow, scroll);
            result.a("Y");
        } else if ("reportPageTime".equals(call.a)) {
            Map map = (Map) call.b;
            String pageName = (String) map.get("pageName");
            int pageCount = (int) map.get("pageCount");
            boolean isFirstLoad = (boolean) map.get("isFirstPage");
            int interactionTime = (int) map.get("interactionTime");
            int firstFramdTime = (int) map.get("firstFrameTime");
            int firstContentTime = (int) map.get("firstContentfulTime");

            FlutterPageTracker.reportPageTime(pageName, pageCount, isFirstLoad, interactionTime, firstFramdTime, firstContentTime);
            result.a("Y");
        } else if (call.a.equals("sendFlutterError")) {
            Map map = (Map) call.b;
            String stack = (String) map.get("stack");
            String pageUrl = (String) map.get("pageUrl");
            String errMsg = (String) map.get("error");
            String type = (String) map.get("type");

            // Uses the binding saved by init, so init must have run before any error call arrives.
            FlutterPageTracker.reportError(pluginBinding.b(), errMsg, pageUrl, stack, type);
            result.a("Y");
        } else {
            result.a();
        }
    }
}

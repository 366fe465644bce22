/*
 * Reports how the Flutter engine and its pages do: page opens, native API calls and engine start
 * failures, each committed through FlutterStatistics. engineUninit tells that the engine was cold
 * (lazy load) when the request came; usesAppPassParams marks a page opened with dynamic params.
 */
package taurus;

public final class FlutterMonitor {

    private FlutterMonitor() {
    }

    public static void init() {
        FlutterStatistics.registerMetrics();
    }

    public static void reportPageOpenSuccess(boolean engineUninit, boolean usesAppPassParams, String pageName, long costMillis) {
        FlutterStatistics.commitPageLoadSuccess(engineUninit, usesAppPassParams, pageName, costMillis);
    }

    public static void reportPageOpenFail(boolean engineUninit, boolean usesAppPassParams, String pageName, String errorCode, String errorMsg) {
        FlutterStatistics.commitPageLoadFailure(engineUninit, usesAppPassParams, pageName, errorCode, errorMsg);
    }

    public static void reportCallSuccess(boolean engineUninit, String apiName) {
        FlutterStatistics.commitApiCallSuccess(engineUninit, apiName);
    }

    public static void reportCallFail(boolean engineUninit, String apiName, String errorCode, String errorMsg) {
        FlutterStatistics.commitApiCallFailure(engineUninit, apiName, errorCode, errorMsg);
    }

    public static void reportFail(String point, String errorCode, String errorMsg) {
        FlutterStatistics.commitPreLoadFailure(point, errorCode, errorMsg);
    }
}

/*
 * Bridges three tracking calls from JS to TraceLogger2. ut logs a key with a string map,
 * pageExposure records a page view for the calling activity, and writeEvent records an event with
 * an id and parameters. process dispatches by exact name and returns false for anything else, so
 * other handlers can take it. Each handler turns the caller's nested object into a Map<String,
 * String> before logging, then answers the callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋点相关服务
 *
 */
public class UtDataService implements JsApiHandler {
    private static final String logTag = "UtDataServiceImpl";
    private static final String utApiName = "ut";
    private static final String pageExposureApiName = "pageExposure";
    private static final String writeEventApiName = "writeEvent";

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(utApiName);
        list.add(pageExposureApiName);
        list.add(writeEventApiName);
        return list;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiRequest, JsApiCallback2 callback) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        // A switch on a String compares with equals, so these names are case-sensitive.
        switch (apiName) {
            case utApiName:
                saveUtValue(apiRequest, callback);
                return true;
            case pageExposureApiName:
                trackPageExposure(apiRequest, callback);
                return true;
            case writeEventApiName:
                trackClickEvent(apiRequest, callback);
                return true;
            default:
                return false;
        }
    }


    private void saveUtValue(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("2");
            return;
        }
        String key = params.getString("key");
        JSONObject valueJsonObject = params.getJSONObject("value");
        if (valueJsonObject == null) {
            callback.respond("2");
            return;
        }
        // The value object is round-tripped through a JSON string so it can be parsed again as a
        // typed Map<String, String> for logMapped.
        String valueJsonStr = valueJsonObject.toJSONString();
        Map<String, String> value = JSONObject.parseObject(valueJsonStr, new TypeReference<Map<String, String>>() {
        });
        TraceLogger2.logMapped(key, value);
        callback.respond(new JSONObject());
    }

    private boolean trackPageExposure(final ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        WorkLog.logDebug(logTag, "pageExposure===");
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("2");
            return true;
        }
        String pageName = params.getString("pageName");
        JSONObject ext = params.getJSONObject("params");
        // Both pageName and the params object are required; a missing one answers code "2", like a
        // missing params object.
        if (TextUtils.isEmpty(pageName) || ext == null) {
            callback.respond("2");
            return true;
        }
        // The four TraceLogger2 calls all take the activity and run in this fixed order: the
        // object, then its pageName tag, then the params map, then logData.
        TraceLogger2.logObject(apiRequest.getActivity());
        TraceLogger2.logObjectWithTag(apiRequest.getActivity(), pageName);
        Map<String, String> traceMap = JSONObject.parseObject(ext.toJSONString(), new TypeReference<Map<String, String>>() {
        });
        TraceLogger2.logObjectWithParams(apiRequest.getActivity(), traceMap);
        TraceLogger2.logData(apiRequest.getActivity());
        callback.respond((JSONObject)null);
        WorkLog.logDebug(logTag, "pageExposure===onSuccess");
        return true;
    }

    private boolean trackClickEvent(final ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("2");
            return true;
        }
        final String pageName = params.getString("pageName");
        final String eventCode = params.getString("eventCode");
        final Integer eventId = params.getInteger("eventId");
        final JSONObject ext = params.getJSONObject("params");

        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventCode) || eventId == null || ext == null) {
            callback.respond("2");
            return true;
        }

        // Unlike pageExposure, the map is built key by key with getString, so each value becomes
        // its string form; e.g. {"n": 3} gives "n" -> "3".
        Map<String, String> traceMap = new HashMap<>();
        for (String key : ext.keySet()) {
            traceMap.put(key, ext.getString(key));
        }
        TraceLogger2.logLevel(eventId, pageName, eventCode, traceMap);
        // The callback is answered only after logLevel returns, with an empty success.
        callback.respond((JSONObject) null);
        WorkLog.logDebug("onClickEvent", "pageName = " + pageName + "eventCode =" + eventCode + "eventId =" + eventId + "params = " + ext
                + "traceMap =" + traceMap);
        return true;
    }
}

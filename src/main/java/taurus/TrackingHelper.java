/*
 * Forwards page, click, alarm and statistics events from mini-app hosts to the Tracker4 that
 * WindmillManager supplies, looked up again on every call, and does nothing when no tracker is
 * set. The top-level methods send page lifecycle and click data. AlarmTracker sends success or
 * error codes for the launcher, zcache and downgrade points as JSON strings, and StatTracker sends
 * dimension and measure objects. The static startTimes map is shared by both nested classes.
 * StatTracker.recordStart puts a key and reportRender removes it to time a render. AlarmTracker's
 * launch reports fire only while a key for the host is present, so recordStart must run first.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import java.util.HashMap;
import java.util.Map;

public class TrackingHelper {

    /**
     * Start times from SystemClock.elapsedRealtime, keyed by the toString of whatever was passed
     * to recordStart. recordStart limits the size by clearing the map, and reportRender removes
     * each entry as it reads it.
     */
    private static Map<String, Long> startTimes = new HashMap<>(10);

    /**
     * Asks the tracker to leave this activity out of its activity tracking; nothing happens when
     * WindmillManager has no tracker.
     */
    public static void skipActivityTracking(Activity activity) {
        Tracker4 tracker = WindmillManager.getInstance().getTracker();
        if (tracker != null) {
            tracker.skipActivityTracker(activity);
        }
    }

    /**
     * Tells the tracker the activity's page has disappeared; nothing happens when no tracker is
     * set.
     */
    public static void pageDisappear(Activity activity){
        Tracker4 tracker = WindmillManager.getInstance().getTracker();
        if (tracker != null) {
            tracker.pageDisAppearForActivity(activity);
        }
    }

    /**
     * Reports the fragment as visible with one property, the host's app id under wml-id-pre. When
     * a tracker exists, appHost must be non-null, because getAppId is called on it without a
     * check.
     */
    public static void reportFragmentVisible(Fragment fragment, WMLAppHost appHost){
        Tracker4 tracker = WindmillManager.getInstance().getTracker();
        if (tracker != null) {
            Map<String,String> pageProperties = new HashMap<>();
            pageProperties.put("wml-id-pre",appHost.getAppId());
            tracker.onFragmentVisible(fragment,pageProperties);
        }
    }

    /**
     * Builds the page property map for the activity. wml-url is always set. With a host it also
     * sets wml-id and a utparam-cnt JSON string, plus wml-version and wml-template-id when both
     * getAppInfo() and its appInfo are non-null. A null appHost is allowed and yields only
     * wml-url.
     */
    public static void reportPageProperties(Activity activity, WMLAppHost appHost, String url, boolean isIndex) {
        Tracker4 tracker = WindmillManager.getInstance().getTracker();
        if (tracker != null) {
            Map<String, String> properties = new HashMap<>();
            properties.put("wml-url", url);
            if (appHost != null) {
                properties.put("wml-id", appHost.getAppId());
                //首页参数，顶层utparam-cnt
                JSONObject utParams=new JSONObject();
                // isIndex picks the object type, so a home page gives utparam-cnt with
                // miniapp_object_type "index" and the app id, and any other page gives "subpage".
                utParams.put("miniapp_object_type",isIndex?"index":"subpage");
                utParams.put("miniapp_id",appHost.getAppId());
                properties.put("utparam-cnt",utParams.toJSONString());
                if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                    properties.put("wml-version",appHost.getAppInfo().appInfo.version);
                    properties.put("wml-template-id",appHost.getAppInfo().appInfo.templateAppId);
                }
            }
            tracker.updatePageProperties(activity, properties);
        }
    }


    /**
     * Sends a click event named "Button-" plus API, so API "share" gives "Button-share", with
     * miniapp_id and any extra key/value pairs as arguments. A null host returns before the
     * tracker is looked up.
     */
    public static void reportControlHit(WMLAppHost appHost, String API, Pair<String, String>... append) {
        if (appHost == null) {
            return;
        }
        Tracker4 tracker = WindmillManager.getInstance().getTracker();
        if (tracker != null) {
            Map<String, String> args = new HashMap<>();
            args.put("miniapp_id", appHost.getAppId());
            // append is null only when a caller passes an explicit null array. Pairs are applied
            // in order after miniapp_id, so a later pair with the same key, including miniapp_id,
            // overwrites the earlier value.
            if (append != null) {
                for (Pair<String, String> pair : append) {
                    args.put(pair.first, pair.second);
                }
            }
            tracker.controlHit("Button-" + API, args);
        }
    }



    /**
     * Sends alarm points through trackAlarm, always under module "windmill" with point launcher,
     * zcache or downgrade. Success methods pass code "wml_success" and an empty message; the
     * others pass the caller's code and message. Arguments are serialised into one JSON string
     * holding wml-id, wml-version and wml-template-id, plus url for downgrade.
     */
    public static class AlarmTracker {

        /**
         * Sends a launcher success only while startTimes holds a key equal to appHost.toString().
         * The report is dropped if recordStart never ran, if reportRender already removed the key
         * or if the map was cleared. Version and template id are added only when the host's app
         * info is loaded.
         */
        public static void reportLaunchSuccess(WMLAppHost appHost) {
            if (!startTimes.containsKey(appHost.toString())) {
                return;
            }
            JSONObject args = new JSONObject();
            args.put("wml-id", appHost.getAppId());
            if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                args.put("wml-version",appHost.getAppInfo().appInfo.version);
                args.put("wml-template-id",appHost.getAppInfo().appInfo.templateAppId);
            }
            trackAlarm("windmill", "launcher", "wml_success", "",args.toJSONString());
        }

        /**
         * Uses the same startTimes gate as reportLaunchSuccess, but reports the caller's error
         * code and message under the launcher point.
         */
        public static void reportLaunchEvent(WMLAppHost appHost, String errCode, String errMsg){
            if (!startTimes.containsKey(appHost.toString())) {
                return;
            }
            JSONObject args = new JSONObject();
            args.put("wml-id", appHost.getAppId());
            if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                args.put("wml-version",appHost.getAppInfo().appInfo.version);
                args.put("wml-template-id",appHost.getAppInfo().appInfo.templateAppId);
            }
            trackAlarm("windmill", "launcher", errCode, errMsg,args.toJSONString());
        }

        /**
         * Launcher alarm for callers without a WMLAppHost. The three ids are used as given, and
         * there is no startTimes check.
         */
        public static void reportLaunchRaw(String appId,String templateId ,String version,String errCode, String errMsg){
            JSONObject args = new JSONObject();
            args.put("wml-id", appId);
            args.put("wml-version",version);
            args.put("wml-template-id", templateId );
            trackAlarm("windmill", "launcher", errCode, errMsg,args.toJSONString());
        }

        /**
         * Sends the same launcher alarm as reportLaunchRaw; the alarm arguments hold only the
         * three ids.
         */
        public static void reportLaunchWithConfig(String appId,String templateId ,String version,WmlPerfMetrics metrics,String errCode, String errMsg){


            JSONObject args = new JSONObject();
            args.put("wml-id", appId);
            args.put("wml-version",version);
            args.put("wml-template-id", templateId );

            if (metrics != null) {
                JSON.toJSONString(metrics);
            }

            trackAlarm("windmill", "launcher", errCode, errMsg,args.toJSONString());
        }

        /**
         * Reports a successful zcache step for the given app, without needing a host or a recorded
         * start.
         */
        public static void reportZcacheSuccess(String appId,String templateId ,String version){
            JSONObject args = new JSONObject();
            args.put("wml-id", appId);
            args.put("wml-version",version);
            args.put("wml-template-id", templateId );
            trackAlarm("windmill", "zcache", "wml_success", "",args.toJSONString());
        }

        /**
         * Reports a zcache failure with the caller's code and message; the ids are passed through
         * as given.
         */
        public static void reportZcacheEvent(String appId,String templateId ,String version,String errCode, String errMsg){
            JSONObject args = new JSONObject();
            args.put("wml-id", appId);
            args.put("wml-version",version);
            args.put("wml-template-id", templateId );
            trackAlarm("windmill", "zcache", errCode, errMsg,args.toJSONString());
        }

        /**
         * Reports a successful downgrade to url, adding the host's version and template id when
         * its app info is present.
         */
        public static void reportDowngradeSuccess(WMLAppHost appHost, String url){
            JSONObject args = new JSONObject();
            args.put("wml-id", appHost.getAppId());
            if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                args.put("wml-version",appHost.getAppInfo().appInfo.version);
                args.put("wml-template-id",appHost.getAppInfo().appInfo.templateAppId);
            }
            args.put("url",url);
            trackAlarm("windmill", "downgrade", "wml_success", "",args.toJSONString());
        }

        /**
         * Reports a failed downgrade to url with the given code and message; a null host drops the
         * report.
         */
        public static void reportDowngradeEvent(WMLAppHost appHost, String url, String errCode, String errMsg){
            if (appHost == null) {
                return;
            }
            JSONObject args = new JSONObject();
            args.put("wml-id", appHost.getAppId());
            if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                args.put("wml-version",appHost.getAppInfo().appInfo.version);
                args.put("wml-template-id",appHost.getAppInfo().appInfo.templateAppId);
            }
            args.put("url",url);
            trackAlarm("windmill", "downgrade", errCode, errMsg,args.toJSONString());
        }


        /**
         * Single exit point for alarms. It looks up the tracker on each call, so a tracker
         * installed later is picked up, and it drops the alarm when none is set.
         */
        private static void trackAlarm(String module, String point, String errCode, String errMsg, String args) {
            Tracker4 tracker = WindmillManager.getInstance().getTracker();
            if (tracker != null) {
                tracker.trackAlarm(module, point, errCode, errMsg, args);
            }
        }
    }


    /**
     * Sends performance statistics as a dimension object and a measure object through trackStat.
     * Page and app-launch reports use module "Windmill" with camel-case keys such as wmlId. Render
     * and app_duration reports use module "windmill" with hyphenated keys such as wml-id.
     * recordStart and reportRender form a timing pair keyed by toString.
     */
    public static class StatTracker {

        /**
         * Reports one page's timings only when the page has a renderer with timings and context is
         * a WMLAppHost; otherwise nothing is sent. Dimensions carry the app ids, page url, render
         * type, status and, if non-empty, errorMsg. Every timing entry is copied as a measure, and
         * the same data is logged at debug level.
         */
        public static void reportPagePerformance(Context context, WMLPageObject pageObject, String status, String errorMsg) {
            WmlPerfMetrics metrics = pageObject.renderer;
            if (metrics == null || metrics.getTimings() == null) {
                return;
            }

            if (!(context instanceof WMLAppHost)) {
                return;
            }

            WMLAppHost appHost = (WMLAppHost) context;

            JSONObject dimen = new JSONObject();
            JSONObject measure = new JSONObject();


            dimen.put("wmlId", appHost.getAppId());
            if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                dimen.put("wmlVersion",appHost.getAppInfo().appInfo.version);
                dimen.put("wmlTemplateId",appHost.getAppInfo().appInfo.templateAppId);
            }
            dimen.put("url", pageObject.url);
            dimen.put("render", pageObject.type.toString());
            dimen.put("status", status);
            if (!TextUtils.isEmpty(errorMsg)) {
                dimen.put("errorMsg", errorMsg);
            }

            measure.putAll(metrics.getTimings());

            Log.d("Windmill", "PagePerformance:" + dimen.toJSONString() + ",performance:" + measure.toJSONString());
            trackStat("Windmill", "PagePerformance", dimen, measure);
        }

        /**
         * Stores the current elapsed-realtime clock under page.toString(), replacing any earlier
         * start for an equal key. The size check runs before the put, so the map grows to 11
         * entries. The 12th call clears it and leaves one entry, dropping every start still
         * waiting for reportRender.
         */
        public static void recordStart(Object page) {
            if (startTimes.size() > 10) {
                startTimes.clear();
            }
            startTimes.put(page.toString(), SystemClock.elapsedRealtime());
        }

        /**
         * Removes the start stored for page.toString() and, if one existed, reports the elapsed
         * milliseconds as time under point render; a start of 5000 read at 5350 gives time 350. A
         * second call for the same key finds nothing and sends nothing. Removing the entry also
         * stops later AlarmTracker launch reports for a host with the same string.
         */
        public static void reportRender(Object page, WMLAppHost appHost) {
            Long start = startTimes.remove(page.toString());
            long time;
            if (start != null) {
                JSONObject dimen = new JSONObject();
                JSONObject measure = new JSONObject();
                dimen.put("wml-id", appHost.getAppId());
                if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                    dimen.put("wml-version",appHost.getAppInfo().appInfo.version);
                    dimen.put("wml-template-id",appHost.getAppInfo().appInfo.templateAppId);
                }
                time = SystemClock.elapsedRealtime() - start;
                measure.put("time", time);
                trackStat("windmill", "render", dimen, measure);
            }
        }

        /**
         * Reports app-launch timings only when metrics has a timings map; context is not read. The
         * timings are copied into a new map, so the null placeholders added below never change the
         * metrics object itself.
         */
        public static void reportAppLaunch(Object context, WMLAppHost appHost, WmlPerfMetrics metrics, String status, String errorMsg) {
            if (metrics == null || metrics.getTimings() == null) {
                return;
            }
            JSONObject dimen = new JSONObject();
            JSONObject measure = new JSONObject();

            dimen.put("wmlId", appHost.getAppId());
            if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                dimen.put("wmlVersion",appHost.getAppInfo().appInfo.version);
                dimen.put("wmlTemplateId",appHost.getAppInfo().appInfo.templateAppId);
            }
            dimen.put("status", status);
            if (!TextUtils.isEmpty(errorMsg)) {
                dimen.put("errorMsg", errorMsg);
            }

            Map<String,Object> timings = new HashMap<>();
            timings.putAll(metrics.getTimings());

            //某些环节有可能失败或者根本就没有，这里也报上去
            if (!timings.containsKey("appLoaded")) {
                // All nine stage keys are filled this way, so every launch report has the same key
                // set, while keys already present keep their recorded values.
                timings.put("appLoaded", null);
            }
            if (!timings.containsKey("appJSLoaded")) {
                timings.put("appJSLoaded", null);
            }
            if (!timings.containsKey("appActivated")) {
                timings.put("appActivated", null);
            }
            if (!timings.containsKey("runtimeReady")) {
                timings.put("runtimeReady", null);
            }
            if (!timings.containsKey("storageLoading")) {
                timings.put("storageLoading", null);
            }
            if (!timings.containsKey("storageLoaded")) {
                timings.put("storageLoaded", null);
            }
            if (!timings.containsKey("workerLoaded")) {
                timings.put("workerLoaded", null);
            }
            if (!timings.containsKey("workerComplete")) {
                timings.put("workerComplete", null);
            }
            if (!timings.containsKey("workerReady")) {
                timings.put("workerReady", null);
            }

            // Copies the padded map into measure entry by entry, null entries included.
            for (String key : timings.keySet()) {
                measure.put(key, timings.get(key));
            }

            Log.d("Windmill", "AppLaunch:" + dimen.toJSONString() + ",performance:" + measure.toJSONString());
            trackStat("Windmill", "AppLaunch", dimen, measure);
        }

        /**
         * Reports how long the app ran, using the caller's time without consulting startTimes; the
         * unit is whatever the caller measured.
         */
        public static void reportAppDuration(WMLAppHost appHost, long time) {
            JSONObject dimen = new JSONObject();
            JSONObject measure = new JSONObject();

            dimen.put("wml-id", appHost.getAppId());
            if (appHost.getAppInfo()!=null&&appHost.getAppInfo().appInfo!=null){
                dimen.put("wml-version",appHost.getAppInfo().appInfo.version);
                dimen.put("wml-template-id",appHost.getAppInfo().appInfo.templateAppId);
            }
            measure.put("time", time);
            trackStat("windmill", "app_duration", dimen, measure);
        }

        /**
         * Looks up the tracker on every call and drops the statistic when none is set.
         */
        private static void trackStat(String module, String point, JSONObject dimen, JSONObject measure) {
            Tracker4 tracker = WindmillManager.getInstance().getTracker();
            if (tracker != null) {
                tracker.trackStat(module, point, dimen, measure);
            }
        }
    }
}

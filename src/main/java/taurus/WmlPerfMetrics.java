/*
 * Gathers performance figures for one page: stage times in milliseconds measured from a start
 * time, plus fps, oversize-image and DOM depth figures. All of these go into one String-to-Long
 * map that toJson serializes with fastjson. Identity fields such as appId and url are kept beside
 * the map but are not part of the toJson output.
 */
package taurus;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

public class WmlPerfMetrics {
    public static final String KEY_ERROR_MSG = "errorMsg";
    public static final String KEY_UP_STREAM = "upStream";
    public static final String KEY_DOWN_STREAM = "downStream";
    public static final String KEY_AVG_FPS = "avgFPS";
    public static final String KEY_MESSAGE_COST = "messageCost";
    public static final String KEY_OVERSIZE_IMG = "oversizeImg";
    public static final String KEY_INIT_TIME = "initTime";
    public static final String KEY_RUNTIME_READY = "runtimeReady";
    public static final String KEY_WORKER_LOADED = "workerLoaded";
    public static final String KEY_WORKER_COMPLETE = "workerComplete";
    public static final String KEY_WORKER_READY = "workerReady";
    public static final String KEY_STORAGE_LOADING = "storageLoading";
    public static final String KEY_STORAGE_LOADED = "storageLoaded";
    public static final String KEY_APP_LOADED = "appLoaded";
    public static final String KEY_APP_JS_LOADED = "appJSLoaded";
    public static final String KEY_APP_ACTIVATED = "appActivated";
    public static final String KEY_PAGE_FILE_LOADED = "pageFileLoaded";
    public static final String KEY_CREATE_PAGE_START = "createPageStart";
    public static final String KEY_CREATE_PAGE_END = "createPageEnd";
    public static final String KEY_PAGE_SHOW = "pageShow";
    public static final String KEY_CREATE_VIEW_START = "createViewStart";
    public static final String KEY_CREATE_VIEW_END = "createViewEnd";
    public static final String KEY_DOM_LOADING = "domLoading";
    public static final String KEY_DOM_LOADED = "domLoaded";
    public static final String KEY_MAX_DOM_DEEP = "maxDOMDeep";
    public static final String KEY_PAGE_LOADED = "pageLoaded";
    public static final String KEY_ALL_FINISHED = "allFinished";
    public static final String KEY_WM_ID = "wmId";
    public static final String KEY_WML_TEMPLATE_ID = "wmlTemplateId";
    public static final String KEY_WML_VERSION = "wmlVersion";
    public static final String KEY_URL = "url";
    public static final String KEY_STATUS = "status";

    private String appId;
    private String templateId;
    private String version;
    private String url;
    private String pageId;
    private String status;

    /**
     * Holds values of mixed meaning: relative stage offsets, the absolute start under initTime,
     * and raw counts such as fps.
     */
    private HashMap<String, Long> timings = new HashMap<>();

    private ArrayList<Long> frameCosts = new ArrayList<>();

    private long mStartTime = 0;

    /**
     * The start is taken at construction; initTime is not put into timings until setStartTime is
     * called.
     */
    public WmlPerfMetrics() {
        mStartTime = System.currentTimeMillis();
    }

    public WmlPerfMetrics(long startTime) {
        mStartTime = startTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
        // Stores the absolute start time, unlike stage entries, which are offsets from it.
        timings.put(KEY_INIT_TIME, mStartTime);
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getVersion() {
        return version;
    }

    public String getPageId() {
        return pageId;
    }

    public String getStatus() {
        return status;
    }

    // 记录相对起始时间的耗时 保存到 hashmap 里面去
    public void recordStage(String key) {
        // Records now minus start, so for start 1000 and now 1250 the entry is 250. Nothing is
        // recorded when now is not after start. A second call with the same key overwrites the
        // earlier value.
        long timing = System.currentTimeMillis();
        if (timing > 0&&timing>mStartTime) {
            timing = timing - mStartTime;
            timings.put(key, timing);
        }
    }

    public void setPageLoadedTime(long t) {
        // Stored exactly as given, not converted to an offset from start.
        timings.put(KEY_PAGE_LOADED, t);
    }

    public HashMap<String, Long> getTimings() {
        // Returns the live map, so changes made by the caller show up in toJson.
        return timings;
    }

    public void addFrameCost(long start, long end) {
        // Appends end minus start with no check, so 100 and 116 give 16 and a reversed pair gives
        // a negative cost.
        frameCosts.add(end - start);
    }

    public void setAvgFps(long fps) {
        // Shares the timings map, so fps sits next to the stage offsets in the JSON.
        timings.put(KEY_AVG_FPS, fps);
    }

    public void setOversizeImg(long oversizeImg) {
        timings.put(KEY_OVERSIZE_IMG, oversizeImg);
    }

    public void setMaxDomDepth(long maxDOMDeep) {
        timings.put(KEY_MAX_DOM_DEEP, maxDOMDeep);
    }

    public String toJson() {
        String json;
        try {
            // Any serialization failure is swallowed and yields an empty string.
            json = JSON.toJSONString(timings);
        } catch (Exception e) {
            json = "";
        }
        return json;
    }
}

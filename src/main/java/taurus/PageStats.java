/*
 * Times the loading stages of one page: start names the page, stage opens a numbered stage,
 * success or fail closes it (with its elapsed time, or the error code and detail), and flush
 * reports the collected stages to the app statistics and starts over.
 */
package taurus;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageStats {

    private static final PageStats INSTANCE = new PageStats();

    private String page;
    private final Map<String, Long> stageStart = new LinkedHashMap<String, Long>();
    private final Map<String, String> results = new LinkedHashMap<String, String>();

    public static PageStats get() {
        return INSTANCE;
    }

    public synchronized void start(String pageName) {
        page = pageName;
        stageStart.clear();
        results.clear();
    }

    public synchronized void stage(String stage) {
        stageStart.put(stage, SystemClock.elapsedRealtime());
    }

    private long elapsed(String stage) {
        Long begin = stageStart.get(stage);
        return begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
    }

    public synchronized void success(String stage) {
        results.put("stage_" + stage, "ok:" + elapsed(stage));
    }

    public synchronized void fail(String stage, String errorCode, Object detail) {
        results.put("stage_" + stage, "fail:" + errorCode + ":" + detail + ":" + elapsed(stage));
    }

    public synchronized void flush() {
        if (page != null && !results.isEmpty()) {
            Tracker2.getInstance().customEvent(page, "page_stages", new LinkedHashMap<String, String>(results));
        }
        stageStart.clear();
        results.clear();
    }
}

/*
 * Collects JavaScript line coverage from H5 pages and uploads a summary for each file. When a
 * page's main document finishes loading, a coverage script from a raw resource is injected into
 * it. A back press sends a pull event through the bridge, and the page answers with a coverage
 * event that reaches onReceiveH5MonitorData. That handler drops repeat reports for the same page
 * and reads the appId from the page params. It then hands off to the "IO" executor, which fetches
 * a sprint id over HTTP, converts the raw counters with convertCoverageData and uploads them
 * through a lazily created UploadManager.
 */
package test.tinyapp.alipay.com.testlib.service.h5.coverage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;
import java.util.Set;

import test.tinyapp.alipay.com.testlib.R;
import test.tinyapp.alipay.com.testlib.core.JsInjector;
import test.tinyapp.alipay.com.testlib.service.h5.H5MonitorDataCollector;
import test.tinyapp.alipay.com.testlib.service.h5.SlmTestListener;
import test.tinyapp.alipay.com.testlib.service.h5.service.Scenario;
import test.tinyapp.alipay.com.testlib.service.h5.service.ScenarioManager;
import test.tinyapp.alipay.com.testlib.service.h5.service.ScriptHelper;
import test.tinyapp.alipay.com.testlib.service.h5.service.UploadManager;
import test.tinyapp.alipay.com.testlib.service.h5.service.UploadResult;
import test.tinyapp.alipay.com.testlib.util.StringUtil;
import test.tinyapp.alipay.com.testlib.util.UrlUtil;

public class H5JsCoverageCollector implements H5MonitorDataCollector, SlmTestListener {
    private static final String TAG = H5JsCoverageCollector.class.getSimpleName();

    public final static String ACTION_H5_JS_COVERAGE = "h5Performance.coverage";
    /**
     * Event sent to the web page on a back press to ask it to push its coverage; no data or
     * callback goes with it.
     */
    private static final String NATIVE_PULL_H5_JS_COVERAGE = "h5Performance.pullCoverage";

    private UploadManager mUploadManager;
    /**
     * URL of the last page whose report was accepted, taken after getUrlWithoutQuery. A second
     * report for the same URL is dropped.
     */
    private String mLastPageUrl;
    /**
     * Key inside each file's coverage block that holds the map from line number to hit count.
     */
    private static final String COVERAGE_LINE_TOKEN = "s";

    @Override
    public void onPageMainDocLoadFinished(H5Page h5Page) {
        // The script is loaded from a raw resource and cached under the given key. An empty result
        // means nothing is injected.
        String coverageScript = ScriptHelper.loadAndCacheBundleScript(
                "android-phone-wallet-nebuladebug",
                R.raw.coverage,
                "H5PerformanceService.Coverage"
        );
        if (TextUtils.isEmpty(coverageScript)) {
            Log.d(TAG, "internal error");
            return;
        }
        new JsInjector(h5Page).injectJs(coverageScript);
    }

    @Override
    public void onReceiveH5MonitorData(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        // Reads from a clone of the event parameters, not from the event's own object.
        JSONObject jsonObject = h5Event.getParam().clone();
        final String pageUrl = jsonObject.getString("pageUrl");
        final String pageUrlWithoutQueryAndFragment = UrlUtil.getUrlWithoutQuery(pageUrl);
        Log.i(TAG, "h5Performance.coverage with page url(without query and fragment): " + pageUrlWithoutQueryAndFragment);

        // to ensure that only one coverage notification can be accepted in a single page
        if (!TextUtils.isEmpty(mLastPageUrl) && TextUtils.equals(mLastPageUrl, pageUrlWithoutQueryAndFragment)) {
            Log.i(TAG, "duplicate event {h5Performance.coverage}");
            return;
        }

        // "data" maps each JS file name to its coverage block, which is converted later on the IO
        // thread.
        final JSONObject coverageJson = jsonObject.getJSONObject("data");
        String scenarioString = jsonObject.getString("scenario");
        Log.i(TAG, "scenario: " + scenarioString);

        // The page params must exist and hold a non-empty appId. Otherwise the report is dropped,
        // and since mLastPageUrl stays unchanged, a later report for the same page is still
        // accepted.
        final Bundle pageParam = h5Event.getH5page().getParams();
        if (pageParam == null) {
            Log.e(TAG, "pageParam is null");
            return;
        }

        final String currentAppId = H5Utils.getString(pageParam, "appId");
        if (TextUtils.isEmpty(currentAppId)) {
            Log.e(TAG, "currentAppId is null");
            return;
        }

        // Network work and conversion run off the calling thread. mLastPageUrl is set below before
        // this task completes, so the page counts as handled even if the sprint lookup, conversion
        // or upload later fails.
        H5Utils.getExecutor("IO").execute(new Runnable() {
            @Override
            public void run() {
                // Each report gets a fresh HttpUtils, because getSprintId shuts down that
                // instance's connection manager when it finishes.
                HttpUtils httpUtils = new HttpUtils();
                String sprintId = httpUtils.getSprintId(currentAppId);
                if (TextUtils.isEmpty(sprintId)) {
                    Log.e(TAG, "sprintId is null");
                    return;
                }

                JSONArray coverageData = convertCoverageData(coverageJson, pageUrlWithoutQueryAndFragment);
                if (coverageData == null) {
                    Log.e(TAG, "covertCoverageData is null");
                    return;
                }

                if (mUploadManager == null) {
                    mUploadManager = new UploadManager();
                }

                // Scenario.MANUAL is passed as the default to parseFrom. The listener only logs
                // the outcome, and nothing is retried.
                mUploadManager.asyncUploadJsCoverageDataIfNeeded(
                        Scenario.parseFrom(scenarioString, Scenario.MANUAL),
                        currentAppId,
                        coverageData,
                        new UploadManager.UploadListener<String>() {
                            @Override
                            public void onUploadFinished(String data, UploadResult uploadResult) {
                                Log.i(TAG, "upload coverage data success");
                            }

                            @Override
                            public void onException(String data, Throwable e) {
                                Log.i(TAG, "upload coverage data failed");
                            }
                        },
                        sprintId
                );
            }
        });

        mLastPageUrl = pageUrlWithoutQueryAndFragment;
    }

    @Override
    public void onBackEvent(H5Page h5Page) {
        H5Bridge bridge = h5Page.getBridge();
        bridge.sendDataWarpToWeb(NATIVE_PULL_H5_JS_COVERAGE, null, null);
    }

    /**
     * Turns {fileName: {"s": {lineNo: hits}}} into one record per file, holding fileName, pageUrl,
     * totalLine and covLines as strings. If any entry throws, for example because "s" is missing
     * or a hit count is null, the whole result is null, never a partial array.
     */
    public JSONArray convertCoverageData(JSONObject coverageJson, String pageUrl) {
        Log.d(TAG, "begin convert coverage data");

        JSONArray covJsonArray = new JSONArray();
        try {
            for (Map.Entry<String, Object> coverageEntry : coverageJson.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                String jsFileName = coverageEntry.getKey();

                // The value is turned into a string and parsed again, so a nested JSON object and
                // a JSON string are handled alike.
                String blockJsonString = String.valueOf(coverageEntry.getValue());
                JSONObject blockJson = JSON.parseObject(blockJsonString);
                String lineJsonString = blockJson.getString(COVERAGE_LINE_TOKEN);
                @SuppressWarnings("unchecked")
                Map<String, Integer> coverage = JSON.parseObject(lineJsonString, Map.class);

                // Each key is one instrumented line, so the map size is the total. Example:
                // {"1":3,"2":0,"7":1} gives totalLine "3" and covLines "2", because a count of 0
                // is not covered.
                int totalLines = coverage.size();
                int hitLines = 0;

                Set<String> keys = coverage.keySet();
                for (String lineNo : keys) {
                    int hitCnt = coverage.get(lineNo);
                    if (hitCnt > 0) {
                        hitLines++;
                    }
                }

                jsonObject.put("fileName", jsFileName);
                jsonObject.put("pageUrl", pageUrl);
                jsonObject.put("totalLine", String.valueOf(totalLines));
                jsonObject.put("covLines", String.valueOf(hitLines));
                covJsonArray.add(jsonObject);
            }
        } catch (Exception e) {
            Log.e(TAG, "convert coverage data found exception: \n" + StringUtil.exceptionToString(e));
            return null;
        }

        return covJsonArray;
    }

    @Override
    public void onTestStart(H5Page h5Page) {
        // Sets the shared scenario to TRAVERSAL for the test run; onTestStop leaves it unchanged.
        ScenarioManager.getInstance().setScenario(Scenario.TRAVERSAL);
    }

    @Override
    public void onTestStop(H5Page h5Page) {
    }
}

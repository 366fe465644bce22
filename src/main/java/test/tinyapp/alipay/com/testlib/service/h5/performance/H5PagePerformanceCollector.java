/*
 * Gathers per-page performance data from H5 pages and uploads it in batches. When a main document
 * finishes loading, a timing script is injected into it; the page then posts back its
 * window.performance data. That data is merged with the page and resource sizes recorded natively
 * by onPageLoadFinished and onResourceLoadFinished, turned into a PageItem and stored in the app's
 * H5AppMonitorNode. Each accepted report then queues an upload check on the IO executor, which
 * forces an upload on the first run, after a minute, or after a back event or test stop. A
 * separate action forwards jsErrors entries for upload.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import test.tinyapp.alipay.com.testlib.R;
import test.tinyapp.alipay.com.testlib.core.JsInjector;
import test.tinyapp.alipay.com.testlib.service.h5.H5MonitorDataCollector;
import test.tinyapp.alipay.com.testlib.service.h5.H5ResourceLoadMonitor;
import test.tinyapp.alipay.com.testlib.service.h5.SlmTestListener;
import test.tinyapp.alipay.com.testlib.service.h5.service.Scenario;
import test.tinyapp.alipay.com.testlib.service.h5.service.ScenarioManager;
import test.tinyapp.alipay.com.testlib.service.h5.service.ScriptHelper;
import test.tinyapp.alipay.com.testlib.service.h5.service.UploadManager;
import test.tinyapp.alipay.com.testlib.service.h5.service.UploadResult;
import test.tinyapp.alipay.com.testlib.util.H5AppUtil;
import test.tinyapp.alipay.com.testlib.util.JsonUtil;
import test.tinyapp.alipay.com.testlib.util.UrlUtil;

/**
 * Description:
 * This class used to collect all h5_window.performance and h5_page.performance data, include all pages
 */
public class H5PagePerformanceCollector implements H5MonitorDataCollector,
    H5ResourceLoadMonitor, SlmTestListener {
  /**
   * Threshold for the time-based forced upload, compared with wall-clock milliseconds from
   * System.currentTimeMillis inside the IO task.
   */
  private static final long ONE_MINUTE_IN_MILLS = 60 * 1000;        // 定义1分钟毫秒数
  private static final String TAG = H5PagePerformanceCollector.class.getSimpleName();
  public static final boolean DEBUG = H5Utils.isDebuggable(H5Utils.getContext());

  /**
   * Sent to the web page on back and on test stop, so that the injected script reports its timing
   * before the forced upload runs.
   */
  private static final String NATIVE_PULL_EVENT = "h5Performance.testFinish";         // native 判断 web压测结束的方式，发送该事件给web

  public static final String ACTION_H5PERFORMANCE_ERROR = "h5PerformanceError";             // 当发现无法获取window.performance 的timing api 时候，通知native侧的句柄
  public static final String ACTION_H5PERFORMANCE_INFO = "h5PerformanceInfo";               // h5 返回的给native报告performance timing 的句柄

  /**
   * Only the error action writes this flag, and it writes false. Nothing here sets it back to
   * true, so once one page reports missing support, every later info event is rejected.
   */
  private volatile boolean canBrowserSupportPerformanceApi = true;    // 浏览器是否支持performance api
  /**
   * Overwritten on every main document load, so it reflects only the most recently injected page.
   */
  private volatile boolean jsInjectSuccess = false;                   // js是否注入成功

  /**
   * The full URL of the last accepted report, including query and hash. It only blocks an
   * immediate repeat: a report for another page in between clears the way again.
   */
  private String mLastPageUrl;                                 // 获取到上次访问page的url

  private UploadManager mUploadManager;                                               // 用户上传文件的类

  /**
   * Resource sizes recorded natively since the last info event. Each info event takes a snapshot
   * and clears the map, so sizes are credited to the next page that reports.
   */
  private Map<String, Long> mResourceSizeMap = new ConcurrentHashMap<String, Long>();     // 记录的资源大小
  /**
   * Keyed by URL without query and hash. Only pages present here are accepted by info events, and
   * entries are never removed, so a later load of the same URL overwrites its size.
   */
  private Map<String, Long> mPageUrlSizeMap = new ConcurrentHashMap<String, Long>();      // 记录访问的所有页面的地址，用户判断该页面是否合理
  /**
   * Holds the first page per appId that produced timing data; later pages never replace it.
   */
  private Map<String, String> mHomePageMap = new ConcurrentHashMap<String, String>();     // 对于每个应用保存一个首页，用于判断是否属于首页统计

  /**
   * Set by back events, test stop and the one-minute check, and cleared only when an upload
   * finishes or throws.
   */
  private AtomicBoolean mForceUpload = new AtomicBoolean(false);

  /**
   * Zero means nothing has been uploaded yet, which forces the first upload.
   */
  private AtomicLong mLastUploadTimeInMill = new AtomicLong(0);                           // 记录上次时间

  private void setForceUpload(boolean forceUpload) {
    mForceUpload.set(forceUpload);
  }

  private boolean needForceUpload() {
    return mForceUpload.get();
  }

  private void setLastUploadTime(long timeInMill) {
    mLastUploadTimeInMill.set(timeInMill);
  }

  private long getLastUploadTime() {
    return mLastUploadTimeInMill.get();
  }

  /**
   * Both arguments must be non-empty. For example, if an app reports page a.html and then b.html,
   * a.html stays recorded as its home page.
   */
  private void addHomePageOnce(String appId, String pageUrl) {
    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pageUrl)) {
      if (!mHomePageMap.containsKey(appId)) {       // 仅仅添加一次
        mHomePageMap.put(appId, pageUrl);
      }
    }
  }

  /**
   * Returns false for an app with no recorded home page. The comparison is exact, so callers must
   * pass the same query-free form that addHomePageOnce stored.
   */
  private boolean isHomePage(String appId, String pageUrl) {
    String homePage = mHomePageMap.get(appId);
    if (!TextUtils.isEmpty(homePage)) {
      return TextUtils.equals(homePage, pageUrl);
    }
    return false;
  }

  @Override
  public void onPageMainDocLoadFinished(H5Page h5Page) {                    // 注入 performance.js
    // The result is kept for the next info event, which answers with an error when injection
    // failed.
    this.jsInjectSuccess = injectPerformanceJsInCurrentPage(h5Page);
  }

  /**
   * 处理js 回调的各种事件，
   * 包括window.performance APi的回传、js注入失败等等
   */
  @Override
  public void onReceiveH5MonitorData(H5Event h5Event, H5BridgeContext h5BridgeContext) {
    // Dispatches on three actions, and any other action is ignored. appId is read from the page's
    // start parameters and is used by both upload paths.
    String action = h5Event.getAction();
    Bundle bundle = h5Event.getH5page().getParams();                    // 获取到html页面传入的参数
    final String appId = H5Utils.getString(bundle, "appId");

    if (ACTION_H5PERFORMANCE_ERROR.equals(action)) {
      canBrowserSupportPerformanceApi = false;                          // 浏览器不支持window.performance api
      Log.i(TAG, "browser can't support window.performance timing api");
    } else if (ACTION_H5PERFORMANCE_INFO.equals(action)) {
      if (!jsInjectSuccess) {                                           // 如果js注入失败的话，上报错误
        Log.i(TAG, "inject js failed");
        h5BridgeContext.sendError(7654321, "inject js failed");
        return;
      }

      if (!canBrowserSupportPerformanceApi) {
        String message = "browser can't support performance timing api";
        Log.i(TAG, message);
        h5BridgeContext.sendError(7654321, message);                    // 返回压测不支持的句柄
        return;
      }

      // The snapshot and clear happen before the validity checks below, so even a report that is
      // dropped discards the sizes collected so far.
      Map<String, Long> resourceSizeMap = new HashMap<String, Long>(mResourceSizeMap);
      mResourceSizeMap.clear();

      JSONObject json = h5Event.getParam();

      String pageUrl = json.getString("pageUrl");                       // 此处带有query&hash参数
      Log.i(TAG, "fetch page with query performance: " + pageUrl);
      // The size lookup uses the stripped URL, while the duplicate check uses the full one. So
      // a.html?x=1 and a.html?x=2 share one size entry but count as different reports.
      String urlWithoutQuery = UrlUtil.getUrlWithoutQuery(pageUrl);     // 获取到不带query的url
      Log.i(TAG, "fetch page without query performance: " + urlWithoutQuery);

      if (!mPageUrlSizeMap.containsKey(urlWithoutQuery)) {              // 请求发现不认识的url连接，直接忽略
        Log.i(TAG, "unknown main doc url");
        return;
      }

      if (!TextUtils.isEmpty(mLastPageUrl)) {                           // 不为空的话
        if (TextUtils.equals(mLastPageUrl, pageUrl)) {
          Log.i(TAG, "duplicate event {h5PerformanceInfo}, and page is: " + mLastPageUrl);
          return;
        }
      }
      mLastPageUrl = pageUrl;                                           // 记录上次访问的页面

      // elapsedRealtime is monotonic, so the logged cost is unaffected by wall-clock changes.
      long currentTimeInMS = SystemClock.elapsedRealtime();
      // 记录处理performance数据的耗时
      handlePerformanceTimingInfo(appId, urlWithoutQuery, json, resourceSizeMap);
      Log.i(TAG, "handlePerformanceTimingInfo cost time: " + (SystemClock.elapsedRealtime() - currentTimeInMS));

      // The page data is already stored synchronously above. Only the upload decision and the
      // upload run on the IO executor.
      H5Utils.getExecutor("IO").execute(new Runnable() {
        @Override
        public void run() {
          try {
            if (mUploadManager == null) {
              mUploadManager = new UploadManager();                     // 创建上传文件的管理类
            }
            H5AppMonitor monitor = H5AppMonitor.getInstance();
            H5AppMonitorNode monitorNode = monitor.getMonitorNode(appId);
            // 从未上传过或距上次上传超过1分钟时，走强制上传的流程
            boolean needForceUpload = getLastUploadTime() <= 0;
            // For example, with the last upload at 1,000,000 ms, a time of 1,059,999 gives a
            // difference of 59,999 and no forced upload, while 1,060,000 reaches 60,000 and forces
            // one.
            needForceUpload = needForceUpload || (System.currentTimeMillis() - getLastUploadTime() >= ONE_MINUTE_IN_MILLS) ? true : false;
            if (needForceUpload) {
              Log.i(TAG, "setForceUpload: true");
              setForceUpload(true);
            }

            // The shared flag may already be set by onBackEvent or onTestStop even when the time
            // check did not force an upload.
            boolean compulsory = needForceUpload();
            boolean canUploadNormal = mUploadManager.canUpload(monitorNode);
            if (compulsory || canUploadNormal) {
              // An upload starts, and the timestamp moves, only when a node with at least one
              // cached page comes back. Otherwise the force flag stays set and the next info event
              // tries again.
              H5AppMonitorNode needUploadNodes = monitor.copyAndClearCachedPages(appId);
              int cachedPagesCount = needUploadNodes != null ? needUploadNodes.getCachedPagesCount() : 0;

              if (needUploadNodes != null && cachedPagesCount > 0) {
                Log.i(TAG, "need upload, with pages count: " + cachedPagesCount);
                // The time is recorded when the upload starts, not when it completes.
                setLastUploadTime(System.currentTimeMillis());          // 需要上传的话，只刷新上传的时间

                Scenario scenario = ScenarioManager.getInstance().getScenario(Scenario.MANUAL);
                mUploadManager.asyncUploadPerformanceDataIfNeeded(scenario, needUploadNodes, new UploadManager.UploadListener<H5AppMonitorNode>() {
                  @Override
                  public void onUploadFinished(H5AppMonitorNode h5AppMonitorNode, UploadResult result) {
                    setForceUpload(false);                                // 上传结束，取消强制上传
                    result.uploadSuccess();
                  }

                  @Override
                  public void onException(H5AppMonitorNode h5AppMonitorNode, Throwable e) {
                    // A failure also clears the flag, so no forced retry happens until a back
                    // event, a test stop or the one-minute check sets it again.
                    setForceUpload(false);
                  }
                });
              } else {
                Log.e(TAG, "needUploadNodes = null, or cachedPagesCount = 0");
              }

            } else {
              Log.i(TAG, "not need upload, needForceUpload: "
                  + compulsory + ", canUpload: " + canUploadNormal);
            }
          } catch (IllegalStateException e) {
            Log.e(TAG, "upload manager maybe shut down", e);
          } catch (Throwable t) {
            Log.e(TAG, "upload found exception", t);
          }
        }
      });

    } else if ("monitorH5Performance".equals(action)) {
      /**
       * 这里只做js错误的上报
       */
      JSONObject param = h5Event.getParam().clone();     // clone参数
      // Only entries named "jsErrors" are kept. Each loses its name field, gets the page URL as
      // filename if it had none, and gains pageurl plus a millisecond timestamp as a string.
      JSONArray data = param.getJSONArray("data");                    // 如果为空，说明该页面没有任何js错误
      if (data != null && data.size() > 0) {
        int size = data.size();
        JSONArray usefulData = new JSONArray();                       // 包含有用的jsErrors数据
        for (int i = 0; i < size; i++) {
          JSONObject item = data.getJSONObject(i);
          String monitorName = item.getString("name");
          if (TextUtils.equals("jsErrors", monitorName)) {
            item.remove("name");                                      // 移除name参数
            String fileName = item.getString("filename");             // 没有文件名的话，上报页面地址
            String pageUrl = h5Event.getH5page().getUrl();            // 带有query参数的url
            Log.i(TAG, "receive js error, on page: " + pageUrl);
            if (TextUtils.isEmpty(fileName)) {
              item.put("filename", pageUrl);
            }
            item.put("pageurl", pageUrl);
            item.put("date", "" + System.currentTimeMillis());
            usefulData.add(item);                                     // 添加单一的元素
          }
        }

        // Nothing is uploaded when no entry matched.
        if (usefulData.size() <= 0) {                                 // 说明这次请求没有任何的jsErrors相关的信息

          return;
        }

        // 开始上传js错误的信息
        if (mUploadManager == null) {
          mUploadManager = new UploadManager();                       // 创建上传文件的管理类
        }
        Scenario scenario = ScenarioManager.getInstance().getScenario(Scenario.MANUAL);
        // Both callbacks are empty, so the upload result is not acted on. Unlike timing data, js
        // errors never touch the force flag.
        mUploadManager.asyncUploadJsErrorIfNeeded(scenario, H5AppUtil.getAppInfo(appId), usefulData, new UploadManager.UploadListener<JSONArray>() {
          @Override
          public void onUploadFinished(JSONArray monitorData, UploadResult result) {

          }

          @Override
          public void onException(JSONArray monitorData, Throwable e) {

          }
        });
      }
    }
  }

  @Override
  public void onBackEvent(H5Page h5Page) {
    // Asks the page to report and sets the force flag, so the upload that follows the page's
    // answer is not held back by canUpload.
    Log.i(TAG, "receive back event, native pull performance info");
    // bridge 主动拉取页面数据
    h5Page.getBridge().sendDataWarpToWeb(NATIVE_PULL_EVENT, null, null);
    setForceUpload(true);
  }

  /**
   * 在native层统计页面大小，
   * 这里将原始连接中的query&hash去掉，然后储存数据
   */
  @Override
  public void onPageLoadFinished(String url, long size) {
    // Uses the same normalisation as the info handler, so the keys match its lookup.
    String urlWithoutQuery = UrlUtil.getUrlWithoutQuery(url);         // 去除query&hash
    mPageUrlSizeMap.put(urlWithoutQuery, size);
    Log.d(TAG, "onPageLoadFinished, with url: " + url + ", with size: " + size);
  }

  @Override
  public void onResourceLoadFinished(String url, long size) {
    // Zero or negative sizes are skipped, so such resources keep whatever size their timing entry
    // gave.
    if (size > 0) {                                                   // 必须得大于0才添加
      mResourceSizeMap.put(url, size);
    }
  }

  /**
   * Fetches the script through ScriptHelper by bundle, raw resource and script name. It returns
   * false when the script is empty, otherwise whatever injectJs returns.
   */
  private boolean injectPerformanceJsInCurrentPage(H5Page h5Page) {         // 创建压测注入的js
    String bundleName = "android-phone-wallet-nebuladebug";                 // 资源文件的名字
    int resId = R.raw.timing;                                               // H5 js注入代码
    String scriptName = "H5PerformanceService.performance";
    String performanceScript = ScriptHelper.loadAndCacheBundleScript(bundleName, resId, scriptName);
    if (TextUtils.isEmpty(performanceScript)) {                             // 脚本加载失败
      Log.d(TAG, "internal error");
      return false;
    }
    return new JsInjector(h5Page).injectJs(performanceScript);              // 注入页面
  }

  /**
   * The scenario is set before validation. An empty timing object or resource list returns without
   * storing anything, although the caller has already updated mLastPageUrl and cleared the
   * resource sizes.
   */
  private void handlePerformanceTimingInfo(String appId,
                                           String pageUrl,
                                           JSONObject data,
                                           Map<String, Long> resourceSizeMap) {
    setScenario(data);                                                      // 根据数据设置当前场景
    JSONObject documentTiming = data.getJSONObject("performanceTiming");
    JSONArray resourceTimings = data.getJSONArray("performanceResourceTiming");
    JSONObject ucwebPerformanceInfo = data.getJSONObject("UcwebPerformanceInfo");
    String pageTitle = data.getString("pageTitle");               // 获取到title
    Log.i(TAG, "ucwebPerformanceInfo: " + ucwebPerformanceInfo);
    if (JsonUtil.isEmpty(documentTiming) || JsonUtil.isEmpty(resourceTimings)) {
      Log.e(TAG, "found error, fetch performance info return empty");
      return;
    }

    H5AppMonitor monitor = H5AppMonitor.getInstance();
    H5AppMonitorNode monitorNode = monitor.getMonitorNode(appId);
    // A new node becomes visible to the monitor only through addMonitorNode at the end.
    if (monitorNode == null) {                                              // 当前appId 对应的监控还空的话，则新建一个
      monitorNode = new H5AppMonitorNode(appId);
      Log.i(TAG, "First monitor page: " + pageUrl);
    }
    // The page is registered before isHomePage is called, so an app's first reported page is
    // marked as home on that same report.
    addHomePageOnce(appId, pageUrl);                                        // 添加到首页queue

    PageItem pageItem = monitorNode.createPage(pageUrl)
        .setUcwebPerformanceInfo(ucwebPerformanceInfo);

    pageItem.setDocumentTitle(pageTitle);
    boolean isHomePage = isHomePage(appId, pageUrl);
    if (isHomePage) {
      Log.i(TAG, "home page: " + pageTitle);
    }
    pageItem.setHomePage(isHomePage);                                       // 是否属于首页
    // Called before addPage, so isFirstScreen sees the node as it was before this page.
    pageItem.setFirstScreen(monitorNode.isFirstScreen(pageUrl) ? "yes" : "no");
    pageItem.setDocumentTiming(PerformanceTiming.parseFrom(documentTiming));
    if (mPageUrlSizeMap.containsKey(pageUrl)) {                             // 访问的页面全部在mPageUrlSizeMap中记录
      pageItem.setDocumentSize(mPageUrlSizeMap.get(pageUrl));               // 如果在上述地方没有拿到的话，页面大小一直为0，
    } else {
      Log.e(TAG, "invalid page: " + pageUrl);
    }

    List<ResourceItem> resources = parseResourcesFrom(pageItem, resourceTimings, resourceSizeMap);
    pageItem.addResources(resources);                                     // 添加资源相关信息
    monitorNode.addPage(pageUrl, pageItem);
    monitor.addMonitorNode(appId, monitorNode);
  }

  /**
   * Entries whose URL comes out empty are dropped. For example, an entry with transferSize 0 is
   * created as offline with size 0; if the native map holds 2048 for its URL, it becomes online
   * with size 2048.
   */
  private List<ResourceItem> parseResourcesFrom(PageItem pageItem,
                                                JSONArray resourceTiming,
                                                Map<String, Long> resourceSizeMap) {
    Log.i(TAG, "page: " + pageItem.getDocumentUrl() + ", with online resource count: " + resourceSizeMap.size());
    int size = resourceTiming.size();
    List<ResourceItem> resources = new ArrayList<ResourceItem>(size);
    for (int k = 0; k < size; k++) {
      JSONObject resourceTimingJson = resourceTiming.getJSONObject(k);
      PerformanceResourceTiming resourceTimingInfo = PerformanceResourceTiming.parseFrom(resourceTimingJson);
      ResourceItem resourceItem = pageItem.createResource(resourceTimingInfo);
      String resourceUrl = resourceItem.getResourceUrl();
      if (!TextUtils.isEmpty(resourceUrl)) {

        // 页面未给出大小时，使用native层统计的网络请求大小

        if (resourceItem.getResourceSize() <= 0
            && resourceSizeMap.containsKey(resourceUrl)) {
          Log.i(TAG, "parse resource size from resourceSizeMap");
          Long trafficData = resourceSizeMap.get(resourceUrl);
          resourceItem.setLoadFrom("online");
          resourceItem.setResourceSize(trafficData);
        }
        resources.add(resourceItem);
      }
    }
    return resources;
  }

  /**
   * Any value other than "traversal", including a missing one, selects MANUAL.
   */
  private void setScenario(JSONObject param) {
    String scenario = param.getString("scenario");
    ScenarioManager manager = ScenarioManager.getInstance();
    if ("traversal".equals(scenario)) {
      manager.setScenario(Scenario.TRAVERSAL);
    } else {
      manager.setScenario(Scenario.MANUAL);
    }
    Log.i(TAG, "scenario: " + scenario);
  }

  @Override
  public void onTestStart(H5Page h5Page) {
    Log.i(TAG, "on slm test start");
    // The next info event's setScenario overrides this from the reported data.
    ScenarioManager.getInstance().setScenario(Scenario.TRAVERSAL);
  }

  @Override
  public void onTestStop(H5Page h5Page) {
    Log.i(TAG, "on slm test stop");
    h5Page.getBridge().sendDataWarpToWeb(NATIVE_PULL_EVENT, null, null);
    // Same pull-and-force sequence as onBackEvent.
    setForceUpload(true);               // 压测主动结束的话，需要强制上传压测结果
  }
}

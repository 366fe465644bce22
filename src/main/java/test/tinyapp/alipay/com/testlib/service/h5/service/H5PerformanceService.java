/*
 * Routes H5 container events and test start/stop broadcasts to two collectors, one for page
 * performance and one for JS coverage. handleAction skips events that have no page or that come
 * from a tiny app. Otherwise it creates both collectors if needed and dispatches by action name,
 * and it returns false on every path. The page from the latest "h5PageFinishedSync" is remembered,
 * and the broadcast receiver hands that page to the collectors on start and stop, so a broadcast
 * that arrives before any page has finished is only logged. onCreate registers the receiver and
 * onDestroy unregisters it, so the two must be called as a pair.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Arrays;
import java.util.List;

import test.tinyapp.alipay.com.testlib.core.BaseNebulaTestService;
import test.tinyapp.alipay.com.testlib.service.h5.coverage.H5JsCoverageCollector;
import test.tinyapp.alipay.com.testlib.service.h5.performance.H5PagePerformanceCollector;
import test.tinyapp.alipay.com.testlib.util.H5AppUtil;

public class H5PerformanceService extends BaseNebulaTestService {

  private static final String TAG = H5PerformanceService.class.getSimpleName();

  private static final String PAGE_LOAD_FINISH_EVENT = "h5Performance.onPageFinished";

  private static final String RESOURCE_LOAD_FINISH_EVENT = "h5Performance.onResourceFinishLoad";

  /**
   * Reported through getCanHandledActions; each branch of handleAction matches one of these
   * strings, and anything else reaches the "unknown action" log.
   */
  private static final String[] ACTIONS = {
      "h5PageFinishedSync",
      "h5PageBack",
      "monitorH5Performance",
      "h5PerformanceError",
      "h5PerformanceInfo",
      PAGE_LOAD_FINISH_EVENT,
      RESOURCE_LOAD_FINISH_EVENT,
      "h5Performance.coverage",

  };

  private static final String ACTION_SLM_TEST_START = "com.alipay.nebula.testlib.h5TestStart";

  private static final String ACTION_SLM_TEST_STOP = "com.alipay.nebula.testlib.h5TestStop";

  /**
   * Written only in the "h5PageFinishedSync" branch and read by the broadcast receiver; it stays
   * null until the first page finishes its main document.
   */
  private H5Page mCurrentDisplayH5Page;

  private H5PagePerformanceCollector h5PagePerformanceCollector;

  private H5JsCoverageCollector h5JsCoverageCollector;

  @Override
  public boolean handleAction(H5Event h5Event, H5BridgeContext h5BridgeContext, Bundle bundle) {
    H5Page h5Page = h5Event.getH5page();
    // Returning here, before createCollectorIfNeeded runs, means an event without a page never
    // creates the collectors.
    if (h5Page == null) {
      // 页面为空，返回false
      return false;
    }

    if (H5AppUtil.isTinyApp(h5Event, false)) {
      // 如果是切换到小程序，返回false
      return false;
    }
    // init tools
    createCollectorIfNeeded();

    // action handle
    String action = h5Event.getAction();
    // Both collectors are non-null from this point on, because createCollectorIfNeeded runs before
    // any dispatch.
    if ("h5PageFinishedSync".equals(action)) {
      // 主文档加载完成事件
      h5PagePerformanceCollector.onPageMainDocLoadFinished(h5Page);
      h5JsCoverageCollector.onPageMainDocLoadFinished(h5Page);
      // The page is stored only after both collectors have been notified, and this branch returns
      // at once instead of reaching the if-else chain below.
      mCurrentDisplayH5Page = h5Event.getH5page();
      return false;
    }
    if ("h5PageBack".equals(action)) {
      // 页面回退事件
      Log.d(TAG, "receive H5 page back event");
      h5PagePerformanceCollector.onBackEvent(h5Page);
      h5JsCoverageCollector.onBackEvent(h5Page);
    } else if ("h5PerformanceInfo".equals(action) || "h5PerformanceError".equals(action)
        || "monitorH5Performance".equals(action)) {
      // h5上报的性能信息
      Log.d(TAG, "receive h5performance event: " + action);
      h5PagePerformanceCollector.onReceiveH5MonitorData(h5Event, h5BridgeContext);
    } else if (PAGE_LOAD_FINISH_EVENT.equals(action)) {
      // Both load-finished actions read "url" and "size" from the event parameters, and
      // getLongValue gives 0 when "size" is missing.
      JSONObject params = h5Event.getParam();
      String url = params.getString("url");
      long size = params.getLongValue("size");
      h5PagePerformanceCollector.onPageLoadFinished(url, size);
    } else if (RESOURCE_LOAD_FINISH_EVENT.equals(action)) {
      // 资源表处理
      JSONObject params = h5Event.getParam();
      String url = params.getString("url");
      long size = params.getLongValue("size");
      Log.d(TAG, "resource load finished, with url: " + url + ", with size: " + size);
      h5PagePerformanceCollector.onResourceLoadFinished(url, size);
    } else if ("h5Performance.coverage".equals(action)) {
      Log.d(TAG, "receive js coverage event: " + action);
      // Coverage data travels through the same bridge call pattern as the performance monitor
      // data, but only the coverage collector receives it.
      h5JsCoverageCollector.onReceiveH5MonitorData(h5Event, h5BridgeContext);
    } else {
      Log.d(TAG, "unknown action: " + action);
    }

    // Every handled action ends here, so the result is always false, just as for unknown actions.
    return false;
  }

  @Override
  public List<String> getCanHandledActions() {
    // Arrays.asList returns a fixed-size list backed by ACTIONS, so callers cannot add or remove
    // entries.
    return Arrays.asList(ACTIONS);
  }

  private SlmTestBroadcastReceiver mSlmTestBroadcastReceiver;

  @Override
  public void onCreate() {
    // register slm test broadcast receivers
    if (mSlmTestBroadcastReceiver == null) {
      // Creating the receiver only once lets onDestroy unregister the same instance that was
      // registered.
      mSlmTestBroadcastReceiver = new SlmTestBroadcastReceiver();
    }

    // One filter covers both the start and stop actions, and the receiver is registered on the
    // context returned by H5Utils.getContext.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_SLM_TEST_START);
    intentFilter.addAction(ACTION_SLM_TEST_STOP);
    H5Utils.getContext().registerReceiver(mSlmTestBroadcastReceiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    // Skips unregistering when onCreate never created the receiver.
    if (mSlmTestBroadcastReceiver != null) {
      H5Utils.getContext().unregisterReceiver(mSlmTestBroadcastReceiver);
    }
  }

  /**
   * An inner class, so it can reach the service's collectors and its current page.
   */
  class SlmTestBroadcastReceiver extends BroadcastReceiver {

    private SlmTestBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (ACTION_SLM_TEST_START.equals(action)) {
        Log.i(TAG, "slm test start");
        // A start broadcast can arrive before any H5 event has been handled, so the collectors are
        // created here as well.
        createCollectorIfNeeded();
        if (mCurrentDisplayH5Page == null) {
          Log.e(TAG, "mCurrentDisplayH5Page is null");
          return;
        }

        h5PagePerformanceCollector.onTestStart(mCurrentDisplayH5Page);
        h5JsCoverageCollector.onTestStart(mCurrentDisplayH5Page);
      } else if (ACTION_SLM_TEST_STOP.equals(action)) {
        Log.i(TAG, "slm test stop");

        // Locks the same monitor that createCollectorIfNeeded uses, so this path and handleAction
        // together create at most one collector of each kind.
        synchronized (H5PerformanceService.this) {
          if (h5PagePerformanceCollector == null) {
            h5PagePerformanceCollector = new H5PagePerformanceCollector();
          }
          if (h5JsCoverageCollector == null) {
            h5JsCoverageCollector = new H5JsCoverageCollector();
          }
        }

        // The collectors stay created even when there is no page to stop.
        if (mCurrentDisplayH5Page == null) {
          Log.e(TAG, "mCurrentDisplayH5Page is null");
          return;
        }

        h5PagePerformanceCollector.onTestStop(mCurrentDisplayH5Page);
        h5JsCoverageCollector.onTestStop(mCurrentDisplayH5Page);
      } else {
        Log.e(TAG, "invalid action: " + action);
      }
    }
  }

  /**
   * Both checks run under the service's monitor, so concurrent calls from handleAction and the
   * receiver cannot create two instances of either collector.
   */
  private void createCollectorIfNeeded() {
    synchronized (this) {
      if (h5PagePerformanceCollector == null) {
        h5PagePerformanceCollector = new H5PagePerformanceCollector();
      }
      if (h5JsCoverageCollector == null) {
        h5JsCoverageCollector = new H5JsCoverageCollector();
      }
    }
  }
}

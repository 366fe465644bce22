/*
 * Routes named H5 page lifecycle states to handlers, which first notify every registered listener
 * and then do state-specific work. Started and closed pages are counted per appId in mWebApps, so
 * that only the first start and the last close of an app are treated as app-level events. On page
 * start, the URL's query parameters may add status-bar padding for full screen and set the screen
 * orientation. Every handler returns false, as do unknown states, so handleWebLifeCycle always
 * returns false. Listener list and counts are plain collections with no locking.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web life cycle method manager
 */
public class APWebLifeCycleManager implements IWebLifeCycleService {
  //页面开始加载的中
  private static final String PAGE_START = "h5PageStart";
  //页面开始加载
  private static final String PAGE_STARTED = "h5PageStarted";

  //页面重新覆盖后被唤醒到前台  或者重新加载页面
  private static final String PAGE_RESUME = "h5PageResume";
  //页面被覆盖  或者是destroy
  private static final String PAGE_PAUSE = "h5PagePause";
  //页面正在退出
  private static final String PAGE_CLOSE = "h5PageClose";
  //页面已经交换销毁退出
  private static final String PAGE_CLOSED = "h5PageClosed";
  //页面加载完成
  private static final String PAGE_FINISHED = "h5PageFinished";
  //页面加载异常
  private static final String PAGE_ERROR = "h5PageError";
  //页面进入后台
  private static final String PAGE_BACKGROUND = "h5PageBackground";
  //miniActivity
  private static final String H5ACTIVITY = "com.alibaba.lightapp.runtime.activity.CommonWebViewActivity";

  //监听相关 生命周期 相关业务回调
  private List<IWebLifeCycleService.WebLifeCycleListener> mWebLifeCycleListeners = new ArrayList<>();
  // 每个 appId 已启动的页面数量
  private Map<String, Integer> mWebApps = new HashMap<>();




  /**
   * Dispatch is by exact string match; any other name returns false without notifying listeners,
   * and a null state throws NullPointerException from the string switch.
   */
  public boolean handleWebLifeCycle (String state, APJsApiContext apJsApiContext){
    switch (state) {
      case PAGE_START:
        return pageStart(apJsApiContext);
      case PAGE_STARTED:
        return pageStarted(apJsApiContext);
      case PAGE_RESUME:
        return pageResume(apJsApiContext);
      case PAGE_PAUSE:
        return pagePause(apJsApiContext);
      case PAGE_CLOSE:
        return pageClose(apJsApiContext);
      case PAGE_CLOSED:
        return pageClosed(apJsApiContext);
      case PAGE_FINISHED:
        return pageFished(apJsApiContext);
      case PAGE_ERROR:
        return pageError(apJsApiContext);
      default:
        return false;

    }
  }

  /**
   * 页面加载错误
   * @param jsApiContext
   * @return
   */
  private boolean pageError (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      // Listeners are called in registration order over the live ArrayList; one that adds or
      // removes a listener during its callback makes the iterator throw
      // ConcurrentModificationException.
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_ERROR, jsApiContext);
      }
    }
    return false;
  }


  /**
   * 页面加载完成
   * @param jsApiContext
   * @return
   */
  private boolean pageFished (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_FINISHED, jsApiContext);
      }
    }

    String url = jsApiContext.getUrl();
    platformPostMessage(jsApiContext ,"WebPageFinished");
    return false;
  }

  /**
   * h5Activity 退出
   * @param jsApiContext
   * @return
   */
  private boolean pageClosed (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_CLOSED, jsApiContext);
      }
    }
    String url = jsApiContext.getUrl();
    String appId = jsApiContext.getAppId();
    // Pages with an empty appId or url are not counted, so they never reach the app-close branch.
    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(url)) {
      // A missing entry counts as 0 and the count never drops below 0. For example, two started
      // pages of "a" give 2; the first close stores 1, and the second reaches 0, removes the entry
      // and takes the close branch. A close with no prior start also takes that branch.
      int count = mWebApps.get(appId) == null ? 0 : mWebApps.get(appId);
      if (count != 0) {
        count = count - 1;
      }
      if (count == 0) {
        mWebApps.remove(appId);

        platformPostMessage(jsApiContext ,"WebAppClose");
      } else {
        mWebApps.put(appId, count);
      }
    }
    return false;
  }

  /**
   * h5Activity 退出
   * @param jsApiContext
   * @return
   */
  private boolean pageClose (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_CLOSE, jsApiContext);
      }
    }
    String url = jsApiContext.getUrl();
    String appId = jsApiContext.getAppId();

    platformPostMessage(jsApiContext ,"WebPageClose");
    return false;
  }


  /**
   * h5 页面 被 覆盖或者退出
   * @param jsApiContext
   * @return
   */
  private boolean pagePause (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_PAUSE, jsApiContext);
      }
    }

    String url = jsApiContext.getUrl();
    platformPostMessage(jsApiContext ,"WebPagePause");
    return false;
  }


  /**
   * h5 页面 中前台出现
   * @param jsApiContext
   * @return
   */
  private boolean pageResume (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_RESUME, jsApiContext);
      }
    }

    String url = jsApiContext.getUrl();
    platformPostMessage(jsApiContext ,"WebPageResume");
    return false;
  }

  /**
   * h5 页面 开始渲染
   * @param jsApiContext
   * @return
   */
  private boolean pageStarted (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_STARTED, jsApiContext);
      }
    }

    String url = jsApiContext.getUrl();
    String appId = jsApiContext.getAppId();
    // Same guard as on close, so starts and closes of a page without appId or url are both
    // ignored.
    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(url)) {

      // True when the app has no entry or a zero count. The first started page of "a" stores 1
      // with firstStart true, and a second page stores 2 with firstStart false.
      boolean firstStart = !mWebApps.containsKey(appId) || mWebApps.get(appId) == null || mWebApps
          .get(appId) == 0;

      int count = mWebApps.get(appId) == null ? 0 : mWebApps.get(appId);
      count = count + 1;
      mWebApps.put(appId, count);
      if (firstStart) {

        platformPostMessage(jsApiContext, "WebAppStart");
      }
    }
    return false;
  }

  /**
   * h5 页面 加载后渲染 之前
   * @param jsApiContext
   * @return
   */
  private boolean pageStart (APJsApiContext jsApiContext) {
    if (!mWebLifeCycleListeners.isEmpty()) {
      for (IWebLifeCycleService.WebLifeCycleListener listener : mWebLifeCycleListeners) {
        listener.onLifeCycleChange(PAGE_START, jsApiContext);
      }
    }

    Activity activity = jsApiContext.getActivity();
    String url = jsApiContext.getUrl();
    String appId = jsApiContext.getAppId();

    Uri uri = Uri.parse(url);
    // Defaults to false when absent; Uri treats "false" or "0" (any case) as false and any other
    // value as true.
    boolean fullScreen = uri.getBooleanQueryParameter("dd_full_screen", false);
    // Padding applies only when the activity's local class name equals H5ACTIVITY exactly.
    if (fullScreen && activity != null && activity.getLocalClassName().equals(H5ACTIVITY)) {
      //全屏
      View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
      if (contentView != null) {
        int statusBarHeight = getStatusBarHeight(activity);
        // Top padding equal to the status bar height keeps full-screen content from drawing under
        // the status bar.
        contentView.setPadding(0, statusBarHeight, 0, 0);
      }
    }

    //横竖屏处理
    String orientation = uri.getQueryParameter("dd_orientation");
    // "landscape" and "auto" (any case) pick landscape and user-chosen orientation; any other
    // non-empty value forces portrait, and an absent value leaves the orientation unchanged.
    if (!TextUtils.isEmpty(orientation)) {
      if ("landscape".equalsIgnoreCase(orientation)) {
        jsApiContext.getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else if ("auto".equalsIgnoreCase(orientation)) {
        jsApiContext.getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_USER);
      } else {
        jsApiContext.getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }


    platformPostMessage(jsApiContext ,"WebPageStart");

    return false;
  }


  @Override
  public void addWebLifeCycleListener (IWebLifeCycleService.WebLifeCycleListener WebLifeCycleListener){
    // Duplicates are kept, so a listener added twice is called twice per event.
    mWebLifeCycleListeners.add(WebLifeCycleListener);
  }

  @Override
  public void removeWebLifeCycleListener (IWebLifeCycleService.WebLifeCycleListener WebLifeCycleListener){
    // ArrayList.remove(Object) drops only the first match, so a listener added twice needs two
    // removals.
    mWebLifeCycleListeners.remove(WebLifeCycleListener);
  }

  private int getStatusBarHeight (Activity activity) {
    // Looks the system dimension up by name; if it is not found the id is 0 and
    // getDimensionPixelSize throws Resources.NotFoundException.
    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return activity.getResources().getDimensionPixelSize(resourceId);
  }

  private void platformPostMessage (APJsApiContext jsApiContext ,String name){
  }
}

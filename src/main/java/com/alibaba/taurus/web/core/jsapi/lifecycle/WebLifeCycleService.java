/*
 * Declares how listeners subscribe to page lifecycle events of the web container. Each event
 * arrives as one of the LifeCycleType strings together with the ApiRequest it belongs to.
 */
package com.alibaba.taurus.web.core.jsapi.lifecycle;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.ApiRequest2;

/**
 * 获取Taurus Web容器生命周期事件
 */
public interface WebLifeCycleService {
  /**
   * 添加Taurus Web的生命周期监听器
   *
   * @param listener
   *     监听器
   */
  void addLifeCycleListener(LifeCycleListener listener);


  /**
   * 移除Taurus Web的生命周期监听器
   *
   * @param listener
   *     监听器
   */
  void removeLifeCycleListener(LifeCycleListener listener);

  /**
   * 生命周期监听器
   */
  interface LifeCycleListener {
    /**
     * 监听生命周期事件回调
     * @param lifeCycle 事件类型
     * @param request 当前的API请求
     */
    void onLifeCycle(@LifeCycleType String lifeCycle, ApiRequest2 request);
  }

  /**
   * With source retention, only lint checks that onLifeCycle receives one of these eight strings;
   * nothing enforces it at run time.
   */
  @StringDef({LifeCycleType.PAGE_START, LifeCycleType.PAGE_FINISHED,
      LifeCycleType.PAGE_ERROR, LifeCycleType.PAGE_STARTED, LifeCycleType.PAGE_CLOSE,
      LifeCycleType.PAGE_CLOSED, LifeCycleType.PAGE_PAUSE, LifeCycleType.PAGE_RESUME})
  @Retention(RetentionPolicy.SOURCE)
  @interface LifeCycleType {
    // PAGE_START/PAGE_STARTED and PAGE_CLOSE/PAGE_CLOSED are distinct values and must not be
    // swapped.
    String PAGE_STARTED = "h5PageStarted";
    String PAGE_START = "h5PageStart";
    String PAGE_FINISHED = "h5PageFinished";
    String PAGE_ERROR = "h5PageError";
    String PAGE_CLOSE = "h5PageClose";
    String PAGE_CLOSED = "h5PageClosed";
    String PAGE_PAUSE = "h5PagePause";
    String PAGE_RESUME = "h5PageResume";
  }
}

/*
 * Contract for one hosted web page. It covers asynchronous loading that hands back a View through
 * ViewCallback, URL loading and reload, sending events into the page, a back-navigation check, and
 * scroll and work-event listeners.
 */
package taurus;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface WebPage{

    String BACK_BUTTON = "backbutton";
    String PAUSE = "pause";
    String RESUME = "resume";


    String SEND_WORK_EVENT = "sendWorkEvent";
    String SEND_WORK_DATA = "sendWorkData";
    String SEND_WORK_NAME = "sendWorkName";
    String SEND_WORK_URL = "sendWorkUrl";

    /**
     * 加载页面
     */
    void loadPage(final Context context,final ViewCallback callback);

    /**
     * 加载url地址
     */
    void loadUrl(String url);

    /**
     * 事件派发
     */
    void sendEventToPage(String context, String method, JSONObject params, JsApiCallback callback);


    /**
     * 设置滚动监听
     */
    void setScrollListener(ScrollObserver observer);

    /**
     * 设置事件监听
     */
    void setEventListener(WorkEventCallback callback);

    /**
     * 页面是否可以回退
     */
    boolean canGoBack();

    /**
     * 页面重新加载
     */
    void reload();

    int getPageCount();
}

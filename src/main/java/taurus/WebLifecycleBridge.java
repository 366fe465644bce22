/*
 * Turns the web container's page lifecycle calls into listener callbacks and posted status
 * messages. process routes each of eight event names to a handler. Every handler first passes the
 * event name and the request to each LifeCycleListener in registration order, then posts a page
 * status message or does page-specific work, and returns false. onPageStarted and onPageClosed
 * share pageCountByApp, an open-page count per app id: the first started page of an app posts an
 * app-start message, and the close that brings the count to zero posts an app-close message. The
 * constructor registers the instance with ServiceLocator2, so building one has that side effect.
 */
package taurus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.taurus.web.core.jsapi.lifecycle.WebLifeCycleService;
import com.alibaba.taurus.web.message.WebAppStatusChangeMessage;
import com.alibaba.taurus.web.message.WebPageStatusChangeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web容器生命周期监听
 */
public class WebLifecycleBridge implements WebLifeCycleService, JsApiHandler{
    private static final String tag = "WebLifeCycleServiceImpl";
    /**
     * Compared for exact equality with Activity.getLocalClassName(), so the full-screen padding in
     * onPageStart applies only to an activity that reports exactly this name.
     */
    private static final String h5ActivityClassName = "com.alipay.mobile.nebulabase.ui.H5Activity";
    /**
     * These constants are both the API names returned by getApiNameList and the switch labels in
     * process, so renaming one changes the name the page must call.
     */
    private static final String pageStartEvent = "h5PageStart";
    private static final String pageCloseEvent = "h5PageClose";
    private static final String pageClosedEvent = "h5PageClosed";
    private static final String pagePauseEvent = "h5PagePause";
    private static final String pageStartedEvent = "h5PageStarted";
    private static final String pageResumeEvent = "h5PageResume";
    private static final String pageFinishedEvent = "h5PageFinished";
    private static final String pageErrorEvent = "h5PageError";
    /**
     * Open pages per app id. An entry exists only while its count is above zero, because
     * onPageClosed removes the key when the count reaches zero. It is a plain HashMap with no
     * locking, shared by onPageStarted and onPageClosed.
     */
    private Map<String, Integer> pageCountByApp = new HashMap<>();
    /**
     * Listeners are called in insertion order. A listener added twice is called twice per event,
     * and remove drops only its first occurrence.
     */
    private List<LifeCycleListener> lifeCycleListeners = new ArrayList<>();

    public WebLifecycleBridge() {
        // Registers this instance as the WebLifeCycleService as soon as it is constructed, so
        // every new instance is handed to the locator.
        ServiceLocator2.registerService(WebLifeCycleService.class, this);
    }

    @Override
    public void addLifeCycleListener(LifeCycleListener lifeCycleListener) {
        lifeCycleListeners.add(lifeCycleListener);
    }

    @Override
    public void removeLifeCycleListener(LifeCycleListener lifeCycleListener) {
        lifeCycleListeners.remove(lifeCycleListener);
    }

    @Override
    public List<String> getApiNameList() {
        // These are the eight names this handler claims. process needs a case for each one, or
        // that name falls to default and is reported as not handled.
        return Arrays.asList(pageStartEvent, pageStartedEvent,
                pageResumeEvent, pagePauseEvent,
                pageCloseEvent, pageClosedEvent,
                pageFinishedEvent, pageErrorEvent);
    }

    @Override
    public boolean process(String api, ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        // A switch on a String uses equals, so matching is case-sensitive, and api must not be
        // null or the switch throws NullPointerException.
        switch (api) {
            case pageStartEvent:
                return onPageStart(apiRequest, jsApiCallBack);
            case pageStartedEvent:
                return onPageStarted(apiRequest, jsApiCallBack);
            case pageResumeEvent:
                return onPageResume(apiRequest, jsApiCallBack);

            case pagePauseEvent:
                return onPagePause(apiRequest, jsApiCallBack);
            case pageCloseEvent:
                return onPageClose(apiRequest, jsApiCallBack);
            case pageClosedEvent:
                return onPageClosed(apiRequest, jsApiCallBack);
            case pageFinishedEvent:
                return onPageFinished(apiRequest, jsApiCallBack);
            case pageErrorEvent:
                return onPageError(apiRequest, jsApiCallBack);
            // Names not listed in getApiNameList are reported as not handled.
            default:
                return false;
        }
    }

    private boolean onPageError(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pageErrorEvent, apiRequest);
            }
        }
        // Returns false, as every lifecycle handler here does, and never invokes the callback.
        return false;
    }

    private boolean onPageFinished(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pageFinishedEvent, apiRequest);
            }
        }
        // The page URL serves as the page id in logs and messages.
        String pageId = apiRequest.getUrl();
        WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
        message.url = apiRequest.getUrl();
        message.appId = apiRequest.getAppId();
        message.status = "WebPageFinished";
        // Posted only after every listener has run, so listeners see the event before message
        // subscribers do.
        ServiceLocator2.postMessage(message);
        TaurusLog4.logInfo(tag, "web page load finished:" + pageId);
        return false;
    }

    private boolean onPageStart(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pageStartEvent, apiRequest);
            }
        }
        Activity activity = apiRequest.getActivity();
        String pageId = apiRequest.getUrl();
        String appId = apiRequest.getAppId();
        // The URL is parsed once to read dd_full_screen and dd_orientation. For example,
        // ...?dd_full_screen=true&dd_orientation=landscape pads the content view and locks the
        // screen to landscape.
        Uri uri = Uri.parse(pageId);
        // getBooleanQueryParameter returns false for a missing parameter or for the values "false"
        // or "0", and true for any other value that is present, so dd_full_screen=1 enables
        // padding.
        if (uri.getBooleanQueryParameter("dd_full_screen", false)) {
            if (activity != null && activity.getLocalClassName().equals(h5ActivityClassName)) {
                //设置沉浸式全透模式
                View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (view != null) {
                    int statusBarHeight = getStatusBarHeight(activity);
                    view.setPadding(0, statusBarHeight, 0, 0);
                }
            }
        }
        // An absent or empty value leaves the orientation unchanged. "landscape" and "auto" are
        // matched ignoring case, and any other non-empty value, such as "portrait" or "xyz", locks
        // the screen to portrait.
        String dd_orientation = uri.getQueryParameter("dd_orientation");
        if (activity != null && !TextUtils.isEmpty(dd_orientation)) {
            if ("landscape".equalsIgnoreCase(dd_orientation)) {
                apiRequest.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("auto".equalsIgnoreCase(dd_orientation)) {
                apiRequest.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                apiRequest.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Posted whether or not the full-screen or orientation parameters were present.
        WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
        message.url = apiRequest.getUrl();
        message.appId = apiRequest.getAppId();
        message.status = "WebPageStart";
        ServiceLocator2.postMessage(message);
        TaurusLog4.logInfo(tag, "web page is start: " + pageId);
        return false;
    }

    private boolean onPageStarted(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pageStartedEvent, apiRequest);
            }
        }
        String pageId = apiRequest.getUrl();
        String appId = apiRequest.getAppId();
        boolean isToStartApp = false;
        // Counting happens only when both appId and URL are non-empty, so other pages never cause
        // app start or app close messages.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pageId)) {
            // True when the app has no entry or its count is 0, meaning this is its first open
            // page. Trace: no entry gives true, the count goes from 0 to 1 and WebAppStart is
            // posted; a second page takes the count from 1 to 2 and posts nothing.
            isToStartApp = !(pageCountByApp.containsKey(appId) && pageCountByApp.get(appId) != null && pageCountByApp.get(appId) != 0);
            int count = pageCountByApp.get(appId) == null ? 0 : pageCountByApp.get(appId);
            count++;
            TaurusLog4.logInfo(tag, "pageStarted appId： " + appId + " " + "pages：" + count);
            // Stored before the message is posted, so the count is already up to date if a
            // subscriber reacts to WebAppStart.
            pageCountByApp.put(appId, count);
            if (isToStartApp) {
                WebAppStatusChangeMessage message = new WebAppStatusChangeMessage();
                message.appId = appId;
                message.status = "WebAppStart";
                ServiceLocator2.postMessage(message);
                TaurusLog4.logInfo(tag, "web app is start");
            }
        }
        return false;
    }

    private boolean onPageResume(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pageResumeEvent, apiRequest);
            }
        }
        String pageId = apiRequest.getUrl();
        WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
        message.url = pageId;
        message.appId = apiRequest.getAppId();
        message.status = "WebPageResume";
        ServiceLocator2.postMessage(message);
        TaurusLog4.logInfo(tag, "web page is resume: " + pageId);
        return false;
    }

    private boolean onPagePause(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pagePauseEvent, apiRequest);
            }
        }
        String pageId = apiRequest.getUrl();
        WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
        message.url = pageId;
        message.appId = apiRequest.getAppId();
        message.status = "WebPagePause";
        ServiceLocator2.postMessage(message);
        TaurusLog4.logInfo(tag, "web page is pause: " + pageId);
        return false;
    }

    private boolean onPageClose(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pageCloseEvent, apiRequest);
            }
        }
        String pageId = apiRequest.getUrl();
        String appId = apiRequest.getAppId();
        WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
        message.url = pageId;
        message.appId = appId;
        message.status = "WebPageClose";
        ServiceLocator2.postMessage(message);
        TaurusLog4.logInfo(tag, "web page is close: " + pageId);
        return false;
    }

    private boolean onPageClosed(ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener lifeCycleListener : lifeCycleListeners) {
                lifeCycleListener.onLifeCycle(pageClosedEvent, apiRequest);
            }
        }
        String pageId = apiRequest.getUrl();
        String appId = apiRequest.getAppId();
        // Uses the same guard as onPageStarted, so pages are uncounted here under the same
        // conditions under which they were counted.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pageId)) {
            // A missing entry reads as 0 and is not decremented below zero. Trace: a count of 2
            // becomes 1 and is stored; a count of 1 becomes 0, the key is removed and WebAppClose
            // is posted. A close with no entry also reaches 0 and posts WebAppClose.
            int count = pageCountByApp.get(appId) == null ? 0 : pageCountByApp.get(appId);
            if (count != 0) {
                count--;
            }
            TaurusLog4.logInfo(tag, "pageClosed appId： " + appId + " " + "pages：" + count);
            if (count == 0) {
                pageCountByApp.remove(appId);
                WebAppStatusChangeMessage message = new WebAppStatusChangeMessage();
                message.appId = appId;
                message.status = "WebAppClose";
                ServiceLocator2.postMessage(message);
                TaurusLog4.logInfo(tag, "web app is close");
            } else {
                pageCountByApp.put(appId, count);
            }
        }
        return false;
    }

    private int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name at run time, and
        // getDimensionPixelSize converts it to pixels.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }
}

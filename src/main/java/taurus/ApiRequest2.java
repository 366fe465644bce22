/*
 * One JS API call as the web container hands it to a JsApiHandler: the calling page (activity,
 * context, url, app id), the call's JSON arguments and the callback id. Built with Builder by the
 * JS API plugin, the URL router and the open-API bridge.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class ApiRequest2 {
    private Activity activity;
    private Context context;
    private Object page;
    private Object session;
    private String callbackId;
    private JSONObject data;
    private String url;
    private String appId;
    private boolean hasAppId;
    private String originJsApiName;

    private ApiRequest2() {
    }

    /** The calling page: the activity given, else the context when that is the page's activity. */
    public Activity getActivity() {
        return activity != null ? activity : context instanceof Activity ? (Activity) context : null;
    }

    public Context getContext() {
        return context != null ? context : activity;
    }

    public Object getPage() {
        return page;
    }

    public Object getSession() {
        return session;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /** The call's arguments; the callers name them params, args or data. */
    public JSONObject getParams() {
        return data;
    }

    public JSONObject getArgs() {
        return data;
    }

    public JSONObject getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    /** True when the call comes from an app (it carries an app id) rather than a plain page. */
    public boolean isAppRequest() {
        return hasAppId;
    }

    public String getSourceId() {
        return appId;
    }

    public String getSourceUrl() {
        return url;
    }

    public String getOriginJsApiName() {
        return originJsApiName;
    }

    private String dataString(String key) {
        return data != null ? data.getString(key) : null;
    }

    public String getPageId() {
        return dataString("pageId");
    }

    public String getViewId() {
        return dataString("viewId");
    }

    public String getPageName() {
        return dataString("pageName");
    }

    @Override
    public String toString() {
        return "ApiRequest2{appId=" + appId + ", url=" + url + ", data=" + data + "}";
    }

    public static class Builder {
        private final ApiRequest2 request = new ApiRequest2();

        public Builder setActivity(Activity activity) {
            request.activity = activity;
            return this;
        }

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setPage(Object page) {
            request.page = page;
            return this;
        }

        public Builder setSession(Object session) {
            request.session = session;
            return this;
        }

        public Builder setCallbackId(String callbackId) {
            request.callbackId = callbackId;
            return this;
        }

        public Builder setData(JSONObject data) {
            request.data = data;
            return this;
        }

        public Builder setParams(JSONObject params) {
            return setData(params);
        }

        public Builder setArgs(JSONObject args) {
            return setData(args);
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public Builder setHasAppId(boolean hasAppId) {
            request.hasAppId = hasAppId;
            return this;
        }

        public Builder setOriginJsApiName(String name) {
            request.originJsApiName = name;
            return this;
        }

        public ApiRequest2 build() {
            return request;
        }
    }
}

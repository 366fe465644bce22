/*
 * Stand-in for the Nebula H5Event (outside web container SDK): one JS API call or event: action, parameters,
 * target node, callback id and type.
 */
package dingtalk.alipay.mobile.h5container.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    public enum Error {
        NONE,
        NOT_FOUND,
        INVALID_PARAM,
        UNKNOWN_ERROR,
        FORBIDDEN
    }

    private String action;
    private JSONObject param;
    private H5CoreNode target;
    private String id;
    private String type;
    private boolean keepCallback;
    private boolean dispatcherOnWorkerThread;
    private String source;
    private Activity activity;
    private Error error = Error.NONE;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public H5CoreNode getTarget() {
        return target;
    }

    public void setTarget(H5CoreNode target) {
        this.target = target;
    }

    public H5Page getH5page() {
        return target instanceof H5Page ? (H5Page) target : null;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isKeepCallback() {
        return keepCallback;
    }

    public boolean isDispatcherOnWorkerThread() {
        return dispatcherOnWorkerThread;
    }

    public String getSource() {
        return source;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /** The Activity of the event: the one set on it, else the one of the page that made it. */
    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        H5Page page = getH5page();
        if (page != null && page.getContext() != null) {
            Context context = page.getContext().getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return getActivity();
    }

    public static class Builder {
        private final H5Event event = new H5Event();

        public Builder action(String action) {
            event.action = action;
            return this;
        }

        public Builder param(JSONObject param) {
            event.param = param;
            return this;
        }

        public Builder target(H5CoreNode target) {
            event.target = target;
            return this;
        }

        public Builder id(String id) {
            event.id = id;
            return this;
        }

        public Builder type(String type) {
            event.type = type;
            return this;
        }

        public Builder keepCallback(boolean keepCallback) {
            event.keepCallback = keepCallback;
            return this;
        }

        public Builder dispatcherOnWorkerThread(boolean onWorker) {
            event.dispatcherOnWorkerThread = onWorker;
            return this;
        }

        public Builder source(String source) {
            event.source = source;
            return this;
        }

        public H5Event build() {
            if (event.param == null) {
                event.param = new JSONObject();
            }
            return event;
        }
    }
}

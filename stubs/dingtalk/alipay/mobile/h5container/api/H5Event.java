/*
 * Stand-in for the Nebula H5Event (outside web container SDK): one JS API call or event: action, parameters,
 * target node, callback id and type. The one-letter methods are the same accessors under short names that some
 * callers use.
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

    public String d() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getParam() {
        return param;
    }

    public JSONObject k() {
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

    public H5Page i() {
        return getH5page();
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

    /** The node the event was sent from (short name of getTarget). */
    public H5CoreNode g() {
        return target;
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

    public Activity h() {
        return getActivity();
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

        public Builder a(String action) {
            return action(action);
        }

        public Builder param(JSONObject param) {
            event.param = param;
            return this;
        }

        public Builder a(JSONObject param) {
            return param(param);
        }

        public Builder target(H5CoreNode target) {
            event.target = target;
            return this;
        }

        public Builder a(H5CoreNode target) {
            return target(target);
        }

        public Builder id(String id) {
            event.id = id;
            return this;
        }

        public Builder b(String id) {
            return id(id);
        }

        public Builder type(String type) {
            event.type = type;
            return this;
        }

        public Builder c(String type) {
            return type(type);
        }

        public Builder keepCallback(boolean keepCallback) {
            event.keepCallback = keepCallback;
            return this;
        }

        public Builder b(boolean keepCallback) {
            return keepCallback(keepCallback);
        }

        public Builder dispatcherOnWorkerThread(boolean onWorker) {
            event.dispatcherOnWorkerThread = onWorker;
            return this;
        }

        public Builder c(boolean onWorker) {
            return dispatcherOnWorkerThread(onWorker);
        }

        public Builder source(String source) {
            event.source = source;
            return this;
        }

        public Builder d(String source) {
            return source(source);
        }

        public H5Event build() {
            if (event.param == null) {
                event.param = new JSONObject();
            }
            return event;
        }

        public H5Event a() {
            return build();
        }
    }
}

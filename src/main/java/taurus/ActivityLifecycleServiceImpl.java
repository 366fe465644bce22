/*
 * Handles the "closePage" JS API: it answers the page with an empty success, then passes the
 * request's "success" flag to the requesting activity if that activity implements
 * BooleanCallback3. A foreground listener is also kept that posts a stored close task to the
 * shared handler once the app returns to the foreground.
 */
package taurus;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class ActivityLifecycleServiceImpl implements JsApiHandler {

    private static final String TAG = "ActivityLifeCycleServiceImpl";

    private static final String CLOSE_PAGE_API = "closePage";

    private Runnable pendingCloseTask;

    private AppStateTracker.AppStateListener lifecycleListener = new AppStateTracker.AppStateListener() {
        @Override
        public void onAppForeground() {
            // Nothing is posted unless a close task is held.
            if (pendingCloseTask != null) {
                ThreadPool.getHandler().post(pendingCloseTask);
            }
        }

        @Override
        public void onAppBackground() {

        }
    };

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(CLOSE_PAGE_API);
    }

    @Override
    public boolean process(String target, ApiRequest2 apiRequest, JsApiCallback2 callback) {
        if (CLOSE_PAGE_API.equals(target)) {
            // The reply goes out before handleResult runs, so the page's callback has already
            // fired even if handleResult then throws.
            callback.success((JSONObject) null);
            handleResult(apiRequest);
            return true;
        }
        return false;
    }

    private void handleResult(ApiRequest2 apiRequest) {
        Object invoker = apiRequest.getActivity();
        if (invoker instanceof BooleanCallback3) {
            JSONObject object = apiRequest.getParams();
            // fastjson's getBooleanValue yields false when "success" is absent, so a missing flag
            // reports a failed result.
            boolean result = object.getBooleanValue("success");
            ((BooleanCallback3) invoker).onResult(result);
        }
    }
}

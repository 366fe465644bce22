/*
 * Serves both the toast and device.notification.toast JS APIs with one handler that shows the
 * request's content text through ToastUtil.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ToastService2 implements JsApiHandler {

    private static final String TOAST_API = "toast";
    private static final String DEVICE_TOAST_API = "device.notification.toast";

    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add(TOAST_API);
        apiList.add(DEVICE_TOAST_API);
        return apiList;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
        switch (apiName) {
            case TOAST_API:
            case DEVICE_TOAST_API:
                return showToast(request, callback);
        }
        // Names other than the two toast APIs return false.
        return false;
    }

    /**
     * Toast API
     */
    private boolean showToast(final ApiRequest2 request, final JsApiCallback2 callback) {
        // Of these parameters, only content decides anything here. A null or empty content shows
        // nothing, and true is returned either way without calling the callback.
        boolean taurusToastStyle = request.getParams().getBooleanValue("taurusToastStyle");
        String message = request.getParams().getString("content");
        String type = request.getParams().getString("type");
        String duration = request.getParams().getString("duration");
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(request.getContext(), message);
        }

        return true;
    }
}

/*
 * Handles two JS APIs on the current web page, matching their names ignoring case. replacePage
 * opens a common web view at the given URL and then finishes the current activity with no
 * transition. closePage posts keyboard hiding to the main thread and hands the activity to
 * MultiTaskManager. Failures complete the callback with a code, and a matched name always returns
 * true.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖跳转
 */
public class ReplacePageServiceImpl implements JsApiHandler {
    private static final String tag = "ReplacePageServiceImpl";
    private final String replacePageApi = "replacePage";
    private final String closePageApi = "closePage";

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<String>();
        apiNames.add(replacePageApi);
        apiNames.add(closePageApi);
        return apiNames;
    }

    @Override
    public boolean process(String api, ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        // Case-insensitive, so "ReplacePage" or "CLOSEPAGE" are also handled.
        if (replacePageApi.equalsIgnoreCase(api)) {
            return handleReplacePage(apiRequest, jsApiCallBack);
        } else if (closePageApi.equalsIgnoreCase(api)) {
            handleClosePage(apiRequest,jsApiCallBack);
            return true;
        }
        return false;
    }

    private boolean handleReplacePage(final ApiRequest2 apiRequest, final JsApiCallback2 apiCallback) {
        if (apiRequest == null || apiRequest.getActivity() == null) {
            apiCallback.onFail("3");
            return true;
        }

        // Only a CommonWebViewActivity page can be replaced; any other activity fails with code
        // "3".
        if (!(apiRequest.getActivity() instanceof CommonWebViewActivity)) {
            apiCallback.onFail("3");
            return true;
        }

        Activity activity = apiRequest.getActivity();
        try {
            LightAppRuntimeReverseInterface reverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
            Bundle bundle = new Bundle();

            JSONObject jsonObject = apiRequest.getParams();
            // Missing params fail with code "2", unlike the code "3" used for every other failure
            // here.
            if (jsonObject == null) {
                apiCallback.onFail("2");
                return true;
            }

            TaurusLog4.logDebug(tag, jsonObject.toString());

            // A missing url key gives null, which is put into the bundle as it is.
            String url = jsonObject.getString("url");

            bundle.putString("url", url);
            // The new page is started with the application context. The old activity is finished
            // only if that call returns without throwing; any exception fails with "3".
            reverseInterface.navToCommonWebView(AppContext2.getContext(), bundle);
            finishActivity(activity);
            apiCallback.onSuccess(new JSONObject());
        } catch (Exception e) {
            apiCallback.onFail("3");
        }
        return true;
    }

    private void handleClosePage(ApiRequest2 apiRequest, final JsApiCallback2 apiCallback) {
        try {
            if (apiRequest.getActivity() == null) {
                apiCallback.onFail("3");
                return;
            }
            // 隐藏键盘
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard(apiRequest);
                }
            });
            MultiTaskManager.handleTaskWhenActivityFinish(apiRequest.getActivity());
            apiCallback.onSuccess(new JSONObject());
        } catch (Exception e) {
            apiCallback.onFail("3");
        }

    }

    private static void hideKeyboard(ApiRequest2 apiRequest) {
        RuntimeUtil.hideKeyBoard(apiRequest.getActivity());
    }

    private void finishActivity(Activity activity){
        // Called before finish with no animations, so the page leaves without an exit transition.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

}

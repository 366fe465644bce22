/*
 * The ding module's general JS API service, registered with the web container by DingInitService
 * beside the comment page's (DingCommentJsApi) and the post APIs (DingPostJsApi). It hands a page's
 * calls to the DingService: openDingDetail opens a ding's detail page, loadDingReadInfo answers who
 * has read a ding and who has not. A call without a dingId is refused with code 3; without a
 * registered DingService, with code 6.
 */
package com.alibaba.taurus.android.ding.jsapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.ding.model.createding.DingReadInfoModel;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.Arrays;
import java.util.List;

import taurus.ApiRequest2;
import taurus.ErrorInfo;
import taurus.JsApiCallback2;
import taurus.JsApiHandler;
import taurus.ResultCallback;
import taurus.ServiceLocator2;

public class JsApiDingServiceImpl implements JsApiHandler {
    public static final String TAG = "JsApiDingServiceImpl";

    public static final String API_OPEN_DING_DETAIL = "openDingDetail";
    public static final String API_LOAD_DING_READ_INFO = "loadDingReadInfo";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(API_OPEN_DING_DETAIL, API_LOAD_DING_READ_INFO);
    }

    @Override
    public boolean process(String api, ApiRequest2 request, final JsApiCallback2 callback) {
        if (TextUtils.isEmpty(api) || request == null || callback == null) {
            return false;
        }
        JSONObject params = request.getParams();
        String dingId = params == null ? null : params.getString("dingId");
        if (TextUtils.isEmpty(dingId)) {
            callback.failWithMessage("3", "dingId is empty");
            return true;
        }
        DingService dingService = ServiceLocator2.getService(DingService.class);
        if (dingService == null) {
            callback.failWithMessage("6", "ding service not init");
            return true;
        }
        switch (api) {
            case API_OPEN_DING_DETAIL:
                dingService.openDingPage(request.getActivity(), dingId);
                callback.sendJsonResult(new JSONObject());
                return true;
            case API_LOAD_DING_READ_INFO:
                dingService.loadReadInfo(dingId, new ResultCallback<DingReadInfoModel>() {
                    @Override
                    public void onSuccess(DingReadInfoModel info) {
                        JSONObject result = new JSONObject();
                        result.put("readList", uids(info == null ? null : info.readList));
                        result.put("unreadList", uids(info == null ? null : info.unreadList));
                        callback.sendJsonResult(result);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.failWithMessage(errorInfo == null ? "-1" : errorInfo.getCode(),
                                errorInfo == null ? "" : errorInfo.getMessage());
                    }
                });
                return true;
            default:
                return false;
        }
    }

    private static JSONArray uids(List<User> users) {
        JSONArray array = new JSONArray();
        if (users != null) {
            for (User user : users) {
                if (user != null) {
                    array.add(user.uid);
                }
            }
        }
        return array;
    }
}

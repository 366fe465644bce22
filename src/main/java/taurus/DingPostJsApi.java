/*
 * Handles the biz.ding.post and biz.ding.create calls by handing the page's ding parameters to
 * DingInnerService.createJsApiDing. process copies the fastjson params into an org.json object,
 * and resolveUsersAndSend may rewrite its users field first. When userIdType is "staffid", the
 * staff ids are converted to account ids through UserIdConverter before sending; other id types
 * are sent unchanged. Both API names send with TYPE_POST.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.lightapp.dtadapter.bean.UserEmployeeAccountIds;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingPostJsApi implements JsApiHandler {
    private static final String TAG = "JsAPIDingtalkDing";
    private static final String API_POST_DING = "biz.ding.post";
    private static final String API_CREATE_DING = "biz.ding.create";

    /**
     * process uses these only to recognise the two names; sendDingViaService passes TYPE_POST for
     * both.
     */
    private static final int TYPE_POST = 1;
    private static final int TYPE_CREATE = 2;

    private void resolveUsersAndSend(final Context context, final JSONObject params, final JsApiCallback2 callback) {
        try {
            String userIdType = params.optString("userIdType");
            // An empty userIdType and "uid" send the params unchanged, and so does any
            // unrecognised type.
            if (TextUtils.isEmpty(userIdType) || "uid".equals(userIdType)) {
                sendDingViaService(context, params, callback);
            } else if ("staffid".equals(userIdType)) {
                // users must be a JSON array string of staff ids; a null or empty list is sent
                // unchanged.
                ArrayList<String> staffids = (ArrayList) JSON.parseArray(params.optString("users"), String.class);
                if (staffids == null || staffids.size() == 0) {
                    sendDingViaService(context, params, callback);
                } else {
                    // convert staff ids to account ids before sending
                    UserIdConverter.Companion.convert(staffids, new UserIdConverter.Callback() {
                        @Override
                        public void onSuccess(ArrayList<UserEmployeeAccountIds> employeeInfoList) {
                            try {
                                // An empty conversion result leaves users as staff ids and still
                                // sends.
                                if (employeeInfoList != null && employeeInfoList.size() > 0) {
                                    List<String> uids = new ArrayList<>();
                                    for (int i = 0; i < employeeInfoList.size(); i++) {
                                        uids.add(String.valueOf(employeeInfoList.get(i).accountId));
                                    }
                                    String uidsString = new Gson().toJson(uids);
                                    // users is replaced by a JSON array string, not an array.
                                    // Example: staff ids ["s1","s2"] mapping to account ids 11 and
                                    // 22 give "[\"11\",\"22\"]".
                                    params.put("users", uidsString);
                                }
                                sendDingViaService(context, params, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Errors in the rewrite or the send are answered with "-1" and the
                                // exception message.
                                callback.failWithMessage("-1", e.getMessage());
                            }
                        }

                        @Override
                        public void onError(String error_code, String error_message) {
                            callback.failWithMessage(error_code, error_message);
                        }
                    });
                }
            } else {
                sendDingViaService(context, params, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.failWithMessage("-1", e.getMessage());
        }
    }

    private void sendDingViaService(Context context, JSONObject dingObject, final JsApiCallback2 callback) {
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (dingService != null) {
            // A one-element array lets the anonymous callback set a flag that is read after
            // createJsApiDing returns.
            final boolean[] answered = {false};
            dingService.createJsApiDing(context, dingObject, new ResultCallback<JSONObject>(){
                @Override
                public void onSuccess(JSONObject o) {
                    answered[0] = true;
                    callback.successOrgJson(o);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    answered[0] = true;
                    callback.failWithMessage(errorInfo.code, errorInfo.message);
                }
            },TYPE_POST);

            // createJsApiDing only opens the create page and reports failures, so the page is
            // answered here unless the service already answered it.
            if (!answered[0]) {
                callback.successOrgJson(new JSONObject());
            }
        } else {
            callback.failWithMessage("-1", "DingService is null");
        }
    }

    /**
     * Returns false when no host service is registered; otherwise the host decides. process does
     * not call it.
     */
    public boolean checkDingPermission(String type) {
        DingHostService hostService = ServiceLocator2.getService(DingHostService.class);
        if (hostService != null) {
            return hostService.isAllowed(type);
        } else {
            return false;
        }
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apis = new ArrayList<>();
        apis.add(API_POST_DING);
        apis.add(API_CREATE_DING);
        return apis;
    }

    @Override
    public boolean process(String api, final ApiRequest2 request, final JsApiCallback2 callback) {

        if (TextUtils.isEmpty(api)) {
            return false;
        }

        int type = -1;
        switch (api) {
            case API_POST_DING:
                type = TYPE_POST;
                break;
            case API_CREATE_DING:
                type = TYPE_CREATE;
                break;
            default:
                break;
        }
        if (type == TYPE_POST || type == TYPE_CREATE) {
            try {
                // The round trip through toJSONString yields a mutable org.json copy. A parse
                // failure is only printed, leaves the page unanswered and still returns true.
                JSONObject dingObject = new JSONObject(request.getParams().toJSONString());
                resolveUsersAndSend(request.getContext(), dingObject, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    @Override
    public Map<String, String> getApiAliasMap() {
        // Each API name is aliased to itself.
        Map<String, String> map = new HashMap<>();
        map.put(API_POST_DING, API_POST_DING);
        map.put(API_CREATE_DING, API_CREATE_DING);
        return map;
    }


}

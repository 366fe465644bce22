/*
 * Handles the account login event. It asks the host's native API service for a GET on a fixed path
 * and reads accountId and employeeName from the JSON reply. It then passes the employee name to
 * NBSAppAgent as the user identifier, using the account id when the name is empty. Any other event
 * is only logged.
 */
package com.networkbench.bundle;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.event.EventReceiver;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.alibaba.dingtalk.extension.annotation.Event;
import com.networkbench.agent.impl.NBSAppAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Event(
    event = "dingtalk.account.login"
)
public class MyEventReceiver implements EventReceiver {
    @Override
    public void onEvent(String event, Bundle args) {
        Log.i("TingYun","event = "+ event);
        // A switch on a null String throws NullPointerException, so the event name must not be
        // null; any name other than the login event goes to default.
        switch (event) {
            case "dingtalk.account.login":
                ApiRequest request = new ApiRequest();
                request.api = "dingtalk.exclusive.startRequest";
                Map<String, String> map = new HashMap();
                map.put("method", "GET");
                String path = "/external/ty/api/ui-prd";
                map.put("path", path);
                request.params = map;
                // getBundleContext is set by MainBundle.onApplicationCreate, so that call must
                // have run before this event arrives.
                NativeApiService apiService = MainBundle.getBundleContext().getService(NativeApiService.class);
                // The reply arrives later in one of the two callbacks, so nothing after this call
                // can assume the user identifier is already set.
                apiService.invokeAsync(request, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        try {
                            Log.i("TingYun","apiResponse.getString() = "+ apiResponse.getString());
                            JSONObject resultObject = new JSONObject(apiResponse.getString());
                            // getString throws JSONException when a key is missing, so both keys
                            // must be present even if only the name is used; the catch then leaves
                            // the identifier unset.
                            String accountId = resultObject.getString("accountId");
                            String employeeName = resultObject.getString("employeeName");
                            // TextUtils.isEmpty is true for null or empty text, so
                            // {"accountId":"a1","employeeName":""} sets the identifier to a1.
                            if (!TextUtils.isEmpty(employeeName)) {
                                NBSAppAgent.setUserIdentifier(employeeName);
                            }else {
                                NBSAppAgent.setUserIdentifier(accountId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        // On failure the two strings from the service are logged and no identifier
                        // is set.
                        Log.e("TingYun","s = "+ s+", s1 = "+s1);
                    }
                });
                break;
            default:
                break;

        }
    }

}

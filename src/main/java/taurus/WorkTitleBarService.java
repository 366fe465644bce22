/*
 * Handles the updatePortalTitleColor JS API by sending the requested title colour as an in-process
 * local broadcast, so that any receiver registered for the title-bar action can apply it. Nothing
 * is reported through the callback; the return value only tells whether the API name was
 * recognised.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WorkTitleBarService implements JsApiHandler {

    private static final String TAG = "WorkTitleBarService";

    public static final String UPDATE_PORTAL_TITLE_COLOR = "updatePortalTitleColor";

    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add(UPDATE_PORTAL_TITLE_COLOR);
        return apiList;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
        // A null or empty name is rejected before any comparison.
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }
        if (TextUtils.equals(apiName, UPDATE_PORTAL_TITLE_COLOR)) {
            JSONObject json = request.getParams();
            try {
                // A missing titleColor puts a null extra in the intent but does not stop the
                // broadcast. Receivers must register with LocalBroadcastManager for this exact
                // action string and read this exact extra key. Any exception is only logged, and
                // true is still returned.
                String titleColor = json.getString("titleColor");
                Intent intent =new Intent();
                intent.putExtra("jsapi_update_work_title_color",titleColor);
                intent.setAction("intent_action_update_work_title_bar");
                LocalBroadcastManager.getInstance(request.getContext()).sendBroadcast(intent);
            } catch (Exception e) {
                WorkLog.logException(TAG, "updatePortalTitleColor PARAMS_INVALID: " + json.toJSONString(), e);
            }
            return true;
        }
        return false;
    }


}

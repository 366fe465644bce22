/*
 * Answers the getLanguageSetting bridge call with the code of the app's current locale in a
 * "language" field.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LanguageSettingJsApi implements JsApiService {

    private static final String API_NAME = "getLanguageSetting";

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(API_NAME);
        return list;
    }

    @Override
    public boolean process(String action, final JsRequest request, final JsCallback callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // A null request makes the action count as unhandled.
        if (request == null) {
            return false;
        }

        switch (action) {
            case API_NAME:
                sendLanguage(callback);
                return true;
            default:
                return false;
        }
    }

    private void sendLanguage(JsCallback callback) {
        // With a null callback nothing is sent, but the call still counts as handled.
        if (callback != null) {
            JSONObject resultObject = new JSONObject();
            resultObject.put("language", LanguageManager.INSTANCE.getCurrentModel().getLanguageCode());
            callback.success(resultObject);
        }
    }
}

/*
 * Answers "getLanguageSetting" with the current language code from LanguageManager under the key
 * "language".
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现 JSAPI 层的获取当前语言设置接口。
 */
public class LanguageSettingServiceImpl implements JsApiHandler {

    private static final String LANGUAGE_API_NAME = "getLanguageSetting";

    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add(LANGUAGE_API_NAME);
        return apiList;
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        // An empty api name or a null request is reported as not handled, and no callback is made.
        if (TextUtils.isEmpty(api)) {
            return false;
        } else if (request == null) {
            return false;
        }

        switch (api) {
            case LANGUAGE_API_NAME:
                replyLanguage(callback);
                return true;
            default:
                return false;
        }
    }

    private void replyLanguage(JsApiCallback2 callback) {
        // A null callback still makes process return true, but no reply is sent.
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("language", LanguageManager.INSTANCE.getCurrentModel().getLanguageCode());
            callback.success(data);
        }
    }
}

/*
 * A JS API handler for the single API getMainSearchKeyword. It returns, as {"keyword": ...}, the
 * keyword held by the complex search screen when that screen is the top activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.activity.SearchComplexSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class MainSearchKeywordProcessor implements JsApiHandler {

    private static final String MAIN_SEARCH_KEYWORD_API = "getMainSearchKeyword";

    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<String>();
        apiList.add(MAIN_SEARCH_KEYWORD_API);
        return apiList;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
        // A null request or API name is reported as not handled.
        if(request == null || apiName == null){
            return false;
        }
        switch (apiName) {
            case MAIN_SEARCH_KEYWORD_API:
                // The callback fires only when the top activity is the complex search screen.
                // Otherwise nothing is sent, but the method still returns true.
                if (AppStateTracker.getInstance().getTopActivityRef() != null) {
                    // A null result from get() fails the instanceof check below, so no callback is
                    // made.
                    Activity activity = AppStateTracker.getInstance().getTopActivityRef().get();
                    if (activity instanceof SearchComplexSearchActivity) {
                        String keyword = ((SearchComplexSearchActivity) activity).getKeyword();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("keyword", keyword);
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }
}

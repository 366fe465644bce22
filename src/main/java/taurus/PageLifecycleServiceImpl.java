/*
 * Handles the "onPageLoaded" JS API. It answers the page with true, then broadcasts a
 * PageLoadStateMessage with state "PAGE_LOADED" carrying the request's URL and page id, and logs
 * which page finished loading.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.web.message.PageLoadStateMessage;

import java.util.Arrays;
import java.util.List;

public class PageLifecycleServiceImpl implements JsApiHandler {

    private static final String TAG = "PageLifecycleServiceImpl";

    private static final String PAGE_LOADED_API = "onPageLoaded";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(PAGE_LOADED_API);
    }

    @Override
    public boolean process(String target, ApiRequest2 apiRequest, JsApiCallback2 callback) {
        // Switching on a String throws NullPointerException if target is null.
        switch (target) {
            case PAGE_LOADED_API:
                // The reply is sent before the message is broadcast.
                callback.result(true);
                onPageLoaded(apiRequest);
                return true;
        }
        return false;
    }

    public void onPageLoaded(ApiRequest2 apiRequest) {
        // The message is skipped only when both identifiers are empty; if either one is present,
        // it is sent.
        if (TextUtils.isEmpty(apiRequest.getPageId()) && TextUtils.isEmpty(apiRequest.getUrl())) {
            return;
        }
        PageLoadStateMessage message = new PageLoadStateMessage();
        message.url = apiRequest.getUrl();
        message.pageId = apiRequest.getPageId();
        message.state = "PAGE_LOADED";
        ServiceLocator2.sendMessage(message);

        // The log prefers the page id and falls back to the URL.
        if(!TextUtils.isEmpty(apiRequest.getPageId())) {
            WorkLog.logWarn(TAG,"page " + apiRequest.getPageId() + " is loaded");
        } else {
            WorkLog.logWarn(TAG,"page " + apiRequest.getUrl() + " is loaded");
        }
    }
}

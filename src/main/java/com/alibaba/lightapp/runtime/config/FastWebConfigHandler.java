/*
 * Keeps a list of stick-page URLs in step with a downloaded config document. handleConfig parses
 * the pushed content and takes its "url". requestData downloads that URL asynchronously and passes
 * the body to parseConfigContent. When the document's "version" differs from the stored one, the
 * method reads content.stickURLs as a list of strings and hands it to the accessor's
 * saveWhiteDomainList. No cloud switch gates this flow.
 */
package com.alibaba.lightapp.runtime.config;

import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.config.datasource.StickPageTestCDNLocalDataAccessor;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import taurus.JsonUtils3;
import taurus.PreferenceStore;

public class FastWebConfigHandler implements FastConfigInterface {
    private static FastWebConfigHandler sInstance;

    private static final String FAST_WEB_CONFIG_CONTENT_KEY = "content";
    private static final String FAST_WEB_CONFIG_URL_KEY = "url";
    private static final String FAST_WEB_CONFIG_VERSION_KEY = "version";

    private static final String STICK_PAGE_TEST_KEY = "stickURLs";

    public static synchronized FastConfigInterface getInstance() {
        if (sInstance == null) {
            sInstance = new FastWebConfigHandler();
        }
        return sInstance;
    }

    @Override
    public void handleConfig(String content) {
        RuntimeTrace.trace("WebConfig","", "FastWebConfigHandler-handleConfig", content);
        JSONObject jsonObject = null;
        try {
            jsonObject = JsonUtils3.parseObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable or empty pushed content is ignored, with no download.
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        requestData(jsonObject.getString(FAST_WEB_CONFIG_URL_KEY));
    }

    private void requestData(String url) {
        RuntimeTrace.trace("WebConfig","", "FastWebConfigHandler-requestData", url);
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestParam("User-Agent",
                MainModuleInterface.getInterfaceImpl().getWKUserAgent());
        request.setCacheable(true);
        request.setRequestUrl(url);

        request.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestStarted(Request request) {

            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                // A failed or null response is dropped without retry, and the stored version is
                // left unchanged.
                if (response != null && response.isSuccess()) {
                    InputStream inputStream = response.getResponseBody();
                    String responseContent = IOUtils.inputStreamToString(inputStream, "UTF-8");
                    parseConfigContent(responseContent);
                    RuntimeTrace.trace("WebConfig","", "FastWebConfigHandler-onRequestFinsh", responseContent);
                }
            }

            @Override
            public void onProgressChange(Request request, long current, long total) {

            }
        });
        request.start();
    }

    private void parseConfigContent(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JsonUtils3.parseObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        // Uses its own preference key, so this version is tracked separately from the HPM
        // handler's.
        String oldVersion = PreferenceStore.getString("STICK_PAGE_TEST_VERSION_PREFERENCE_KEY");
        String newVersion = jsonObject.getString(FAST_WEB_CONFIG_VERSION_KEY);
        RuntimeTrace.trace("WebConfig","", "FastWebConfigHandler-parseConfigContent", oldVersion, newVersion);
        // Equal strings, including both null, mean this document was already applied.
        if (TextUtils.equals(oldVersion, newVersion)) {
            return;
        }

        try {
            JSONObject configJsonObject = jsonObject.getJSONObject(FAST_WEB_CONFIG_CONTENT_KEY);
            // Returns without storing the version when content or stickURLs is missing, so the
            // same document is parsed again on its next delivery.
            if (configJsonObject == null || configJsonObject.isEmpty() || !configJsonObject.containsKey(STICK_PAGE_TEST_KEY)) {
                return;
            }
            String stickPageTestArray = configJsonObject.getString(STICK_PAGE_TEST_KEY);
            // stickURLs is read as a string and then parsed again as an array. A null result skips
            // both the save and the version update.
            JSONArray stickArray = JsonUtils3.parseArray(stickPageTestArray);
            if(stickArray!=null){
                int len = stickArray.size();
                // Sized to the array length, with each element read as a string in array order.
                List<String> stickList = new ArrayList<>(len);
                for(int i=0;i<len;i++){
                    stickList.add(stickArray.getString(i));
                }

                StickPageTestCDNLocalDataAccessor.getInstance().saveWhiteDomainList(stickList);

                // Stored only after the list is handed to the accessor. An exception while reading
                // leaves the old version, so the document is reapplied next time.
                PreferenceStore.putString("STICK_PAGE_TEST_VERSION_PREFERENCE_KEY", newVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

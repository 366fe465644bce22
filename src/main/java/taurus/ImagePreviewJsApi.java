/*
 * Handles the previewImage bridge call. It reads the urls array and the optional current URL,
 * turns each URL into an image preview source, and opens an image viewer at the index of the
 * current URL.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePreviewJsApi implements JsApiService {
    private static final String TAG = "ContainerServiceImpl";

    private static final String API_NAME = "previewImage";

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList(API_NAME);
    }

    @Override
    public boolean process(String action, JsRequest request, JsCallback callback) {
        if (API_NAME.equals(action)) {
            return handlePreviewImage(request, callback);
        }
        return false;
    }

    private boolean handlePreviewImage(JsRequest request, JsCallback callback) {
        JSONObject params = request.getParams();
        JSONArray urls = null;
        String currentUrl = null;
        try {
            urls = params.getJSONArray("urls");
            currentUrl = params.getString("current");
        } catch (Exception e) {
            // A malformed parameter is only logged; urls then stays null and is reported as code
            // "2" below.
            Logger.w(TAG, "json parse error", e);
        }

        if (null == urls || urls.size() == 0) {
            callback.fail("2");
            // Returns true even on bad input, because the call was handled and the failure went
            // through the callback.
            return true;
        }

        ArrayList<String> fileUrls = new ArrayList<>();
        List<ImagePreviewSource> sources = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < urls.size(); i++) {
            fileUrls.add(urls.getString(i));
            sources.add(ImagePreviewSource.obtain(2, urls.getString(i)));
        }

        // position stays 0 when current is missing or not in the list; with duplicate URLs the
        // first match wins, so current equal to b in [a, b, b] gives 1.
        if (!TextUtils.isEmpty(currentUrl) && fileUrls.contains(currentUrl)) {
            position = fileUrls.indexOf(currentUrl);
        }
        if (openPreview(request, fileUrls, sources, position)) {
            callback.success(new JSONObject());
        } else {
            callback.fail("2");
        }
        return true;
    }

    private boolean openPreview(final JsRequest request, ArrayList<String> urls, List<ImagePreviewSource> sources, int position) {

        // Failures while building or showing the viewer are logged and give false.
        try {
            ImagePreviewNav imagePreviewRequest = new ImagePreviewNav.Builder(request.getActivity())
                    .setSources(sources)
                    .setCurrentIndex(position)
                    .build();

            imagePreviewRequest.show();
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "ImagePreviewRequest failed:" + e.getMessage());
            return false;
        }
    }
}

/*
 * Serves the "previewImage" web API: it reads a list of image URLs and an optional current URL,
 * builds a preview source for each URL and opens the image preview at the chosen index. A missing
 * or empty URL list, or a failure to open the preview, replies with "2", and a successful open
 * replies with an empty JSON object. handlePreviewImage always returns true, so the outcome
 * reaches the page only through the callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewImageServiceImpl implements JsApiHandler {
    private static final String LOG_TAG = "ContainerServiceImpl";
    private static final String PREVIEW_API_NAME = "previewImage";

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList(PREVIEW_API_NAME);
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        if (PREVIEW_API_NAME.equals(api)) {
            return handlePreviewImage(request, callback);
        }
        return false;
    }

    private boolean handlePreviewImage(ApiRequest2 request, JsApiCallback2 callback) {
        JSONObject data = request.getParams();
        JSONArray urls = null;
        String current = null;
        try {
            // A null params object throws here and is only logged, which leaves urls null and
            // leads to the "2" reply below.
            urls = data.getJSONArray("urls");
            current = data.getString("current");
        } catch (Exception e) {
            WorkLog.exception(LOG_TAG, "json parse error", e);
        }
        int index = 0;
        if (urls == null || urls.size() == 0) {
            callback.fail("2");
        } else {
            ArrayList<String> resource = new ArrayList<>();
            List<ImagePreviewSource> imagePreviewSourceArray = new ArrayList<>();
            // Two lists are kept in step: the plain strings are used to find the index, and the
            // ImagePreviewSource list is what the preview shows.
            for (int i = 0; i < urls.size(); i++) {
                resource.add(urls.getString(i));
                imagePreviewSourceArray.add(ImagePreviewSource.obtain(2, urls.getString(i)));
            }
            // The index is the first match of current in the list, else 0. For urls [a, b, c] and
            // current "b" it is 1, and a current missing from the list gives 0.
            if (!TextUtils.isEmpty(current) && resource.contains(current)) {
                index = resource.indexOf(current);
            }
            if (openPreview(request, resource, imagePreviewSourceArray, index)) {
                callback.success(new JSONObject());
            } else {
                callback.fail("2");
            }
        }
        return true;
    }

    private boolean openPreview(ApiRequest2 request, ArrayList<String> resource, List<ImagePreviewSource> imagePreviewSourceArray, int index) {
        //打开图片预览
        try {
            // Any exception from building or showing the preview is caught, so the caller gets
            // false and the page gets failure "2".
            new ImagePreviewNav.Builder(request.getActivity())
                    .setSources(imagePreviewSourceArray)
                    .setCurrentIndex(index)//选中的索引
                    .build()
                    .show();
            return true;
        } catch (Exception e) {
            WorkLog.error(LOG_TAG, "ImagePreviewRequest failed:" + e.getMessage());
            return false;
        }
    }
}

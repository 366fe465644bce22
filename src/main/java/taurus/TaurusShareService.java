/*
 * Handles the shareTinyAppMsg JS call by turning the caller's title, description, path and image
 * into a link card and passing it to ShareSender to send into IM. process routes only that one
 * name to shareTinyApp. shareTinyApp checks the params, rebuilds the target URL as a deep link on
 * the configured scheme, host and path, and fills a LinkModel. The JS side learns the outcome only
 * through the callback, which for the share itself is answered later, from the sender's result.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.share.LinkModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方应用分享到IM
 *
 */
public class TaurusShareService implements JsApiHandler {
    private static final String logTag = "TaurusShareServiceImpl";
    private static final String shareApiName = "shareTinyAppMsg";

    /**
     * Registers the single API name this handler answers to; process must stay in step with this
     * list.
     */
    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(shareApiName);
        return list;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        // Empty or unknown names return false so that another handler can take the call.
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }
        if (shareApiName.equals(apiName)) {
            return shareTinyApp(apiRequest, callback);
        }
        return false;
    }

    /**
     * 小应用消息分享
     * @param apiRequest 包含请求信息 appId和params
     * @param callback 分享成功或失败的回调
     */
    private boolean shareTinyApp(final ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        // Every early exit still answers through the callback and returns true, which means the
        // call was handled even though it failed.
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("2");
            return true;
        }

        String title = params.getString("title");
        String digest = params.getString("desc");
        String url = params.getString("path");
        // path wins; page is read only when path is empty or absent.
        if (TextUtils.isEmpty(url)) {
            url = params.getString("page");
        }
        String appId = apiRequest.getAppId();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || TextUtils.isEmpty(appId)) {
            callback.respond("2");
            return true;
        }
        // Only the path and query of the caller's URL are kept; any scheme or host it carries is
        // replaced by the configured ones. E.g. "pages/index?id=7" gives page=pages/index and
        // query=id=7 on the configured link.
        Uri shareUri = Uri.parse(url);
        String scheme = AppContext2.getScheme();
        String host = ConfigResolver.getString(R.string.taurus_host);
        String path = ConfigResolver.getString(R.string.taurus_path);
        try {
            // UnsupportedEncodingException can only come from the encode calls, and Java requires
            // every platform to support UTF-8; the catch below answers code "3".
            Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host).path(path)
                    .appendQueryParameter("appId", URLEncoder.encode(appId, "UTF-8"))
                    .appendQueryParameter("type", URLEncoder.encode("2", "UTF-8"));
            if (!TextUtils.isEmpty(shareUri.getPath())) {
                builder.appendQueryParameter("page", shareUri.getPath());
            }
            if (!TextUtils.isEmpty(shareUri.getQuery())) {
                builder.appendQueryParameter("query", shareUri.getQuery());
            }
            url = builder.build().toString();
        } catch (UnsupportedEncodingException e) {
            WorkLog.logError(logTag, "uri：" + e);
            callback.respond("3");
            return true;
        }
        String image = params.getString("imageUrl");
        String fallbackUrl = params.getString("fallbackUrl");
        String desktopContainerType = params.getString("desktopContainerType");
        LinkModel link = new LinkModel();
        link.title = title;
        link.content = digest;
        link.url = url;
        link.image = image;
        // extension holds only the optional keys that were supplied; an empty map is still set
        // when neither key is present.
        Map<String, String> map = new HashMap<>(2);
        if (!TextUtils.isEmpty(fallbackUrl)) {
            map.put("fallbackUrl", fallbackUrl);
        }
        if (!TextUtils.isEmpty(desktopContainerType)) {
            map.put("desktopContainerType", desktopContainerType);
        }
        link.extension = map;

        link.selectScene = "share-shareToIm";

        // The share result arrives later through the ResultCallback; this method returns true
        // before the share completes.
        ShareSender service = ServiceLocator2.getService(ShareSender.class);
        service.shareLink(apiRequest.getActivity(), link, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Sender errors are passed through with their own code and message.
                callback.respond(errorInfo.code, errorInfo.message);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    callback.respond((JSONObject)null);
                    // The success toast is shown only after the JS callback has been answered.
                    ToastUtil.show(apiRequest.getActivity(), ConfigResolver.getString(R.string.taurus_web_share_success));
                } else {
                    // A false result without an error is reported as code "3", the same code used
                    // for the encoding failure above.
                    callback.respond("3");
                }
            }
        });
        return true;
    }
}

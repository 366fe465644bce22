/*
 * Stand-in for H5BaseEmbedView of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Page;

import java.lang.ref.WeakReference;
import java.util.Map;

public class H5BaseEmbedView {
    /** The context and page the view is embedded in, set by onCreate; weak so the view does not keep them. */
    protected WeakReference<Context> mContext;
    protected WeakReference<H5Page> mH5Page;

    public void onCreate(Context context, H5Page h5Page) {
        mContext = new WeakReference<>(context);
        mH5Page = new WeakReference<>(h5Page);
    }

    public View getView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> attrs) {
        return null;
    }

    public Bitmap getSnapshot(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        return null;
    }

    public void triggerPreSnapshot() {
    }

    public View getSpecialRestoreView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        return null;
    }

    public void onEmbedViewParamChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, String[] strings, String[] strings1) {
    }

    public void onEmbedViewVisibilityChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, int visibility) {
    }

    public void onEmbedViewAttachedToWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
    }

    public void onEmbedViewDetachedFromWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
    }

    public void onEmbedViewDestory(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
    }

    public void onWebViewResume() {
    }

    public void onWebViewPause() {
    }

    public void onWebViewDestory() {
    }

    public void onReceivedMessage(String action, JSONObject params, H5BridgeContext bridgeContext) {
    }

    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext bridgeContext) {
    }
}

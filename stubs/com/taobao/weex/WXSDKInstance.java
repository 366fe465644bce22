/*
 * Stand-in for the maker's Weex runtime (a JS engine and renderer, not rebuilt here): one page
 * instance. It keeps its id, context, bundle url, size and listener and follows the activity
 * lifecycle; there is no JS engine, so a render it is asked for is reported to the render
 * listener as a degrade error (the app then shows the page's H5 version).
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** May take over the rendering of a nested instance. */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, com.taobao.weex.ui.component.NestedContainer container);
    }

    private final Context context;
    private final String instanceId;
    private String bundleUrl;
    private IWXRenderListener renderListener;
    private boolean autoAdjustDeviceWidth;
    private boolean layerTypeEnabled;
    private int viewPortWidth = 750;
    private int weexWidth;
    private int weexHeight;
    private boolean destroyed;
    private RenderContainer renderContainer;
    private NestedInstanceInterceptor nestedInstanceInterceptor;
    private boolean useSandBox;
    private boolean trackComponent;
    private final WXPerformance performance = new WXPerformance();

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(NEXT_ID.getAndIncrement());
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(this);
    }

    public Context getContext() {
        return context;
    }

    /** The context the instance's views are shown in. */
    public Context getUIContext() {
        return context;
    }

    /** A new instance for a nested page (an embedded Weex component), in the same context. */
    public WXSDKInstance newNestedInstance() {
        return new WXSDKInstance(context);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setAutoAdjustDeviceWidth(boolean autoAdjust) {
        autoAdjustDeviceWidth = autoAdjust;
    }

    public void enableLayerType(boolean enable) {
        layerTypeEnabled = enable;
    }

    public int getInstanceViewPortWidth() {
        return viewPortWidth;
    }

    public void setInstanceViewPortWidth(int width) {
        viewPortWidth = width;
    }

    public int getWeexWidth() {
        return weexWidth;
    }

    public int getWeexHeight() {
        return weexHeight;
    }

    public void setSize(int width, int height) {
        weexWidth = width;
        weexHeight = height;
    }

    /** Turns the JSON arguments of a module call into Java arguments for this instance. */
    public NativeInvokeHelper getNativeInvokeHelper() {
        return new NativeInvokeHelper(instanceId);
    }

    /** The rendered root view: nothing is rendered here. */
    public View getRootView() {
        return null;
    }

    /** The view the rendered page is placed in (set by the host; nothing is rendered into it here). */
    public View getContainerView() {
        return renderContainer;
    }

    public void setRenderContainer(RenderContainer container) {
        renderContainer = container;
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        nestedInstanceInterceptor = interceptor;
    }

    /** Whether the page's JS runs in its own sandboxed context. */
    public void setUseSandBox(boolean useSandBox) {
        this.useSandBox = useSandBox;
    }

    /** Whether component creation is tracked for the performance figures. */
    public void setTrackComponent(boolean trackComponent) {
        this.trackComponent = trackComponent;
    }

    /** Render measurements of this instance (all zero: nothing is rendered here). */
    public WXPerformance getWXPerformance() {
        return performance;
    }

    public void onRenderError(String errCode, String errMsg) {
        if (renderListener != null) {
            renderListener.onException(this, errCode, errMsg);
        }
    }

    public void onJSException(String errCode, String errMsg, String jsStack) {
        Log.e("WXSDKInstance", "JS exception " + errCode + ": " + errMsg + "\n" + jsStack);
    }

    /** The root of the rendered component tree: nothing is rendered here. */
    public WXComponent getRootComponent() {
        return null;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    /** Renders a bundle: without a JS engine the listener hears an exception. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        reportNoEngine(pageName);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        setSize(width, height);
        renderByUrl(pageName, url, options, jsonInitData, flag);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        reportNoEngine(pageName);
    }

    private void reportNoEngine(String pageName) {
        String msg = "no Weex JS engine here to render " + pageName;
        Log.w("WXSDKInstance", msg);
        if (renderListener != null) {
            renderListener.onException(this, WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getErrorCode(), msg);
        }
    }

    /** Global events go to the page's JS, which does not run here; they are logged. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.d("WXSDKInstance", "global event " + eventName + " " + params + " (instance " + instanceId + ")");
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            renderListener = null;
            WXSDKManager.getInstance().getWXRenderManager().removeInstance(instanceId);
        }
    }
}

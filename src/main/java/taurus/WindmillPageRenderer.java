/*
 * Renders one mini-app page into a Weex SDK instance and relays its render events to a page
 * listener. render builds a full-size RenderContainer and calls renderPage, which replaces any
 * earlier SDK instance and JS bridge dispatcher and starts an asynchronous render. refresh repeats
 * that with the stored context, container and page object, so render must come first. The Weex
 * callbacks record timing stages and performance figures on the page object's WmlPerfMetrics and
 * pass the root view, sizes and errors to the listener. destroy reports the page event and
 * releases the instance and the bridge.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WindmillPageRenderer implements IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor, WMLSDKInstance.RenderErrorListener, PageRenderer {
    private WMLSDKInstance sdkInstance;

    private Context context;

    private RenderContainer renderContainer;

    private PageEventListener pageReporter;

    private ViewEventCallback pageListener;

    private WMLPageObject pageObject;

    private JsBridgeHandler jsBridge;

    /**
     * Set only through setVisible and read back by isAlive; rendering never changes it.
     */
    private boolean rendered = false;
    /**
     * Captured in onViewCreated and passed to the listener when rendering succeeds.
     */
    private View rootView = null;
    private String clientId = null;
    private String appId = null;

    public WindmillPageRenderer(String appId, String clientId) {
        this.appId = appId;
        this.clientId = clientId;
    }

    public WMLSDKInstance getSdkInstance() {
        return sdkInstance;
    }

    @Override
    public void render(Context context, WMLPageObject object, ViewEventCallback pageListener) {
        this.context = context;
        this.renderContainer = new RenderContainer(this.context);
        // MATCH_PARENT in both directions, so the page fills the FrameLayout it is placed in.
        renderContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.pageListener = pageListener;
        this.pageObject = object;
        this.renderPage(this.context, this.renderContainer, this.pageObject);
    }

    @Override
    public void setVisible(boolean visible) {
        rendered = visible;
    }

    @Override
    public boolean isAlive() {
        return rendered;
    }

    @Override
    public Object invoke(String namespace, String params) {
        // Needs render to have run, because the bridge is created in renderPage.
        return jsBridge.invoke(namespace, params);
    }

    @Override
    public void refresh() {
        renderPage(this.context, this.renderContainer, this.pageObject);
    }

    @Override
    public void dispatchMessage(Object param) {
        sdkInstance.dispatchMessage(param);
    }

    @Override
    public void handleMessage(Object param) {
        WMLBridgeManager.getInstance().notifyMessage(appId, clientId, param);
    }

    @Override
    public void destroy() {
        // Reports SUCCESS with an empty message, then ends the instance's lifecycle and releases
        // the bridge; the reporter and context are cleared, so a second destroy reports nothing.
        if (pageReporter != null)
            pageReporter.onPageEvent(context, pageObject, "SUCCESS", "");
        if (sdkInstance != null)
            sdkInstance.onActivityDestroy();
        if (jsBridge != null) {
            jsBridge.release();
        }
        context = null;
        pageReporter = null;
    }

    public void releaseImages() {
        // sdkInstance is used without a check, so render must have run first; only a WXVContainer
        // root holds an image list.
        WXComponent rootComponent = sdkInstance.getRootComponent();
        if (rootComponent != null && rootComponent instanceof WXVContainer) {
            ((WXVContainer) rootComponent).releaseImageList("false");
        }
    }

    public void recoverImages() {
        // Same precondition as releaseImages: render must have run first.
        WXComponent rootComponent = sdkInstance.getRootComponent();
        if (rootComponent != null && rootComponent instanceof WXVContainer) {
            ((WXVContainer) rootComponent).recoverImageList("false");
        }
    }

    public void setPageReporter(PageEventListener pageReporter) {
        this.pageReporter = pageReporter;
    }

    @Override
    public JsBridgeHandler getHost() {
        return jsBridge;
    }

    private void renderPage(Context context, RenderContainer renderContainer, WMLPageObject pageData) {
        // The earlier instance is destroyed first, so a refresh never leaves two live instances
        // for one page.
        if (sdkInstance != null) {
            sdkInstance.destroy();
            sdkInstance = null;
        }
        sdkInstance = new WMLSDKInstance(context);
        // A new dispatcher for each render, bound to this page's client id; the app instance
        // looked up by id is cast, so it must be a WeexAppInstance.
        jsBridge = new AppBridgeDispatcher(
                (WeexAppInstance) AppInstanceManager.getInstance().getInstanceById(appId),
                clientId
        );
        sdkInstance.setRenderErrorListener(this);
        sdkInstance.setIds(appId, clientId);

        sdkInstance.setRenderContainer(renderContainer);
        sdkInstance.registerRenderListener(this);
        sdkInstance.setUseSandBox(true);
        sdkInstance.setNestedInstanceInterceptor(this);
        sdkInstance.setTrackComponent(true);
        sdkInstance.setBundleUrl(pageData.url);
        // With a 1080 px screen and a value of 375, one unit is 2.88 and the viewport width is
        // (int)(750 x 2.88) = 2160. A missing or zero value keeps the default width and avoids
        // dividing by zero.
        if (pageData.pageConfig != null && pageData.pageConfig.getWidth() != 0) {
            float dpVal1rpx = 1.0f * WXViewUtils.getScreenWidth(context) / pageData.pageConfig.getWidth();
            sdkInstance.setInstanceViewPortWidth((int) (750 * dpVal1rpx));
        }
        // The instance is already configured at this point; a null container throws here, before
        // any render starts.
        if (renderContainer == null) {
            throw new IllegalArgumentException("render container is null");
        }
        // Entries from the page object's own map are added last, so they override these fixed
        // keys, e.g. a pageName in that map replaces the one set here.
        Map<String, Object> renderOptions = new HashMap<>();
        renderOptions.put("bundleUrl", pageData.url);
        renderOptions.put("container", "windmill");
        renderOptions.put("clientId", sdkInstance.getClientId());
        renderOptions.put("pageName", pageData.path);
        renderOptions.put("pageUrl", pageData.template);
        if (pageData.extras != null) {
            renderOptions.putAll(pageData.extras);
        }
        if (pageData != null && pageData.renderer != null) {
            pageData.renderer.recordStage("createViewStart");
        }
        // APPEND_ASYNC starts an asynchronous render, and the outcome arrives through the listener
        // callbacks below.
        sdkInstance.render(pageData.url, pageData.getPath(), renderOptions, pageData.html, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance nestedInstance, NestedContainer container) {
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Stages are recorded only when the page object carries metrics.
        if (pageObject != null && pageObject.renderer != null) {
            pageObject.renderer.recordStage("domLoading");
            pageObject.renderer.recordStage("createViewEnd");
        }
        rootView = view;
    }

    @Override
    public void onRenderSuccess(final WXSDKInstance instance, int width, int height) {
        // Performance figures are copied only when the instance has them. onViewEvent receives the
        // root view captured earlier, or null if onViewCreated never ran.
        if (pageObject != null && pageObject.renderer != null) {
            pageObject.renderer.recordStage("domLoaded");
            pageObject.renderer.recordStage("createViewEnd");
            if (sdkInstance != null && sdkInstance.getWXPerformance() != null) {
                WmlPerfMetrics renderer = pageObject.renderer;
                WXPerformance performance = sdkInstance.getWXPerformance();
                renderer.setPageLoadedTime(performance.screenRenderTime);
                renderer.setAvgFps(performance.avgFPS);
                renderer.setMaxDomDepth(performance.maxDeepVDomLayer);
                renderer.setOversizeImg((long) performance.wrongImgSizeCount);
            }
        }
        if (pageListener != null) {
            pageListener.onViewEvent(clientId, rootView, width, height, instance);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        if (pageListener != null)
            pageListener.onSizeChanged(clientId, width, height);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (pageListener != null)
            pageListener.onEvent(clientId, errCode, msg);
    }

    @Override
    public void notifyRenderError(WXSDKInstance instance, String errCode, String errMsg) {
        if (pageListener != null)
            pageListener.onFailure(clientId, errCode, errMsg);
    }
}

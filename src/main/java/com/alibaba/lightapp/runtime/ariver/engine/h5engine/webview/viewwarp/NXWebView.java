/*
 * The render of a mini-app page in the web-view engine (WebViewEngineProxy.createRender): a web view on
 * the system kernel for the page it is bound to, which loads the page's url when it is created.
 */
package com.alibaba.lightapp.runtime.ariver.engine.h5engine.webview.viewwarp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.engine.api.EngineProxy;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.android.AndroidWebView;

public class NXWebView extends Render {

    private final APWebView mH5WebView;

    public NXWebView(EngineProxy engineProxy, Activity activity, Node bindingNode, CreateParams createParams) {
        super(engineProxy, activity, bindingNode);
        mH5WebView = new AndroidWebView(activity);
        if (createParams != null && !TextUtils.isEmpty(createParams.url)) {
            mH5WebView.loadUrl(createParams.url);
        }
    }

    public APWebView getH5WebView() {
        return mH5WebView;
    }

    @Override
    public View getView() {
        return mH5WebView.getView();
    }
}

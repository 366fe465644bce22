/*
 * Read-only bundle of one page's state (activity, app id, url, params, web view, tiny-app flag,
 * client and H5 event), passed to lifecycle handling. The constructor is private, so instances
 * come only from the nested Builder. build copies the builder's current field values into a new
 * context. Fields never set stay null, or false for the flag. The copied objects themselves are
 * shared, not duplicated.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.uc.webview.export.WebView;

public final class APJsApiContext {
    private Activity     activity;
    private String       appId;
    private String       url;
    private JSONObject   params;
    private WebView mWebView;
    private boolean      isTinyApp;
    private APWebViewClient apWebViewClient;
    private H5Event event;

    public Activity getActivity () {
        return activity;
    }


    public JSONObject getParams () {
        return params;
    }

    public String getAppId () {
        return appId;
    }

    public String getUrl () {
        return url;
    }

    public WebView getApWebView () {
        return mWebView;
    }

    public boolean isTinyApp () {
        return isTinyApp;
    }

    public APWebViewClient getApWebViewClient () {
        return apWebViewClient;
    }

    public H5Event getEvent () {
        return event;
    }

    private APJsApiContext(APJsApiContext.Builder builder) {
        this.activity = builder.activity;
        this.appId = builder.appId;
        this.url = builder.url;
        this.params = builder.params;
        this.mWebView = builder.mWebView;
        this.isTinyApp = builder.isTinyApp;
        this.apWebViewClient = builder.apWebViewClient;
        this.event = builder.event;
    }

    @Override
    public String toString () {
        // Pieces are joined without separators, so url "u1", appId "a1" and no params print as
        // "url:u1appId:a1params:null".
        return "url:" + url + "appId:" + appId + "params:" + params;
    }

    /**
     * Each setter overwrites the previous value and returns the same builder, so calls chain in
     * any order.
     */
    public static final class Builder {
        private Activity     activity;
        private String       appId;
        private String       url;
        private JSONObject   params;
        private WebView mWebView;
        private boolean      isTinyApp;
        private APWebViewClient apWebViewClient;
        private H5Event event;


        public APJsApiContext.Builder setEvent (H5Event event) {
            this.event = event;
            return this;
        }

        public APJsApiContext.Builder setTinyApp (boolean isTinyApp) {
            this.isTinyApp = isTinyApp;
            return this;
        }

        public APJsApiContext.Builder setParams (JSONObject params) {
            this.params = params;
            return this;
        }

        public APJsApiContext.Builder setAppId (String appId) {
            this.appId = appId;
            return this;
        }

        public APJsApiContext.Builder setActivity (Activity activity) {
            this.activity = activity;
            return this;
        }

        public APJsApiContext.Builder setUrl (String url) {
            this.url = url;
            return this;
        }


        /**
         * Can be called repeatedly; each call makes a new context from the builder's values at
         * that moment, and later setter calls do not change contexts already built.
         */
        public APJsApiContext build () {
            return new APJsApiContext(this);
        }

        public APJsApiContext.Builder setApWebView (WebView webView) {
            this.mWebView = webView;
            return this;
        }

        public APJsApiContext.Builder setApWebViewClient (APWebViewClient apWebViewClient) {
            this.apWebViewClient = apWebViewClient;
            return this;
        }
    }
}

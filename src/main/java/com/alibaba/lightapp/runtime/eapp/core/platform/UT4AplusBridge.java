/*
 * Exposes a JavaScript interface object to a UC or system WebView so page scripts can call native
 * JS APIs. Script calls CALL with a JSON string giving a method name, its params, a callback name
 * and a sid. The call is dispatched through a JsApiInvoker built on the adapted IWebView. When a
 * callback name is given, the result, code and message are sent back by building a JS call string
 * and evaluating it on the view. The constructor keeps both the raw view and its adapter, and
 * UTEnv reports which adapter was chosen.
 */
package com.alibaba.lightapp.runtime.eapp.core.platform;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.IWebView;
import taurus.JsApiInvoker;
import taurus.SystemWebViewAdapter;
import taurus.UcWebViewAdapter;

public class UT4AplusBridge {

    private IWebView mWebView = null;
    private static final String TAG = "UT4AplusBridge";
	private Object mOriWebview=null;
    /**
     * The UC WebView class is tested first, then the system WebView. Any other object yields null,
     * and UTEnv then answers "default".
     */
    public static IWebView getIWebView(Object webView) {
        if (webView instanceof WebView) {
            return new  UcWebViewAdapter((WebView)webView);
        }else if (webView instanceof android.webkit.WebView) {
            return new  SystemWebViewAdapter((android.webkit.WebView)webView);
        }
        return null;
    }

    /**
     * The raw view is kept for the RimetWebView and IPluginManagerContext checks in CALL; the
     * adapter is used for invoking and for callbacks.
     */
    public UT4AplusBridge(Object webView) {
    	mOriWebview = webView;
        mWebView = getIWebView(webView);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void CALL(String params) {
        MiniLogger.traceApi(TAG, "call method" + params);
        if (TextUtils.isEmpty(params)) {
            MiniLogger.traceApi(TAG, "CALl method : params empty error ");
            return;
        }
        try {
            JSONObject rpc = new JSONObject(params);
            String methodName = rpc.optString("methodName", "");
            String ori_param = rpc.optString("params", "");
            String callbackId = rpc.optString("callback", "");
            String sid = rpc.optString("sid", "");

            // These defaults stay unless the invocation throws, in which case code becomes "1" and
            // msg becomes the exception text.
            String errCode = "0";
            String errMsg = "SUCCESS";
            Object result = null;
            try {
            	// While this gray switch is open, calls on a destroyed RimetWebView and
            	// pageDisAppear calls return early, with no callback even when a callback name was
            	// given.
            	if(GrayUtil.checkWorkTabUTFixReleaseOpen()) {
                    if(mOriWebview instanceof  RimetWebView&& ((RimetWebView)mOriWebview).isDestroied()) {
                        MiniLogger.traceApi(TAG, "CALl method : isDestroied to return");
                        return;
                    }
                    
                    if("pageDisAppear".equals(methodName)) {
                        return;
                    }
                }
                MiniLogger.traceApi(TAG, "CALl method : execute: methodName ",methodName , " params ", ori_param);
                if(GrayUtil.isReleaseGrayOpen("ga_6555x_ut_update_properties_android")){
                    // Only updatePageProperties takes the activity from a raw view implementing
                    // IPluginManagerContext. Every other path passes the adapter's context.
                    if(methodName.equalsIgnoreCase("updatePageProperties")){//update 单独特殊逻辑
                        JsApiInvoker jsApiInvoker;
                        if(mOriWebview instanceof  IPluginManagerContext){
                            jsApiInvoker=new JsApiInvoker(mWebView);
                            result = jsApiInvoker.invoke(((IPluginManagerContext) mOriWebview).getActivity(), null, methodName, ori_param);
                        }else{
                            jsApiInvoker=new JsApiInvoker(mWebView);
                            result = jsApiInvoker.invoke(mWebView.getContext(), null, methodName, ori_param);
                        }

                    }else{
                        JsApiInvoker jsApiInvoker=new JsApiInvoker(mWebView);
                        result = jsApiInvoker.invoke(mWebView.getContext(), null, methodName, ori_param);
                    }
                }else{
                    JsApiInvoker jsApiInvoker=new JsApiInvoker(mWebView);
                    result = jsApiInvoker.invoke(mWebView.getContext(), null, methodName, ori_param);
                }
            } catch (Exception e) {
                errCode = "1";                
                errMsg = e.toString();
                MiniLogger.traceApi(TAG, "CALl method : run method  error ", errMsg);
            }
            // A null result is written as an empty string, so the result key is always present in
            // the reply.
            if (!TextUtils.isEmpty(callbackId)) {
                JSONObject ret = new JSONObject();
                ret.put("result", result==null?"":result);
                ret.put("code", errCode);
                ret.put("msg", errMsg);
                this.callbackToJs(callbackId, new String[]{sid, ret.toString()});
            }
            return;
        } catch (JSONException e) {
            MiniLogger.traceApi(TAG, "CALl method : json error ", e.toString());
            return;
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String bridgeVersion() {
        return "0.2.25";
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String UTEnv() {
        IWebView webView = mWebView;
        if(webView==null){
            return "default";
        }
        if (webView instanceof SystemWebViewAdapter) return "webview";
        else if (webView instanceof UcWebViewAdapter) return "ucwebview";
        else return "iwebview";
    }
    /**
     * Always targets the adapter created in the constructor.
     */
    private void callbackToJs(String function, String[] args) {
        IWebView webView = mWebView;
        nativeToJs(webView, function , args);
    }

    /**
     * Failures while building or posting the script are logged, not thrown, so nothing reaches the
     * caller of CALL.
     */
    private static void nativeToJs(final IWebView webView, String function, String[] args) {
        String jsString=null;
        try {
            jsString=buildJSScript(function, args);
            nativeToJs(webView, jsString);
        } catch (Throwable e) {
            MiniLogger.traceApi(TAG, e, "native to js", jsString);
        }
    }

    public static void nativeToJs(final IWebView webView, final String jsString) {
        // Evaluation is queued on the view through post rather than run on the calling thread, and
        // any result from the script is discarded.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MiniLogger.traceApi(TAG, "js:", jsString);
                	  webView.evaluateJavascript(jsString, (ValueCallback) null);
                } catch (Throwable e) {
                    MiniLogger.traceApi(TAG, e, "native to js", jsString);
                }
            }
        });
    }

    /**
     * Example: function "cb" with args {"s","a'b"} gives cb('s','a\'b'); a null array gives cb();
     * a null element is appended as the text null inside quotes. The function name must be a plain
     * identifier or dotted identifier path.
     */
    private static String buildJSScript(String function, String[] args) {
        if (function == null || !function.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            throw new IllegalArgumentException("invalid callback name");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(function).append("(");
        if (args != null) {
            int length = args.length;
            int lastIndex = length - 1;
            for (int i = 0; i < length; ++i) {
                String arg = args[i];
                // escape so the argument stays inside its single-quoted JS string literal
                if (arg != null) {
                    arg = arg.replace("\\", "\\\\").replace("'", "\\'");
                }
                sb.append("'").append(arg).append("'");
                // A comma goes between arguments but not after the last.
                if (i < lastIndex) {
                    sb.append(',');
                }
            }
            
        }
        sb.append(");");
        return sb.toString();
    }
}

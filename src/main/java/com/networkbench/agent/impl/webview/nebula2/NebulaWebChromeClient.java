/*
 * Replaces a Nebula page's chrome client with one that injects monitoring scripts into the page as
 * loading progresses, then forwards every callback to the client the page had before.
 * onProgressChanged drives the injection through initJsMonitor. That method checks the API level,
 * the progress threshold and the agent configuration, turns JavaScript on, and evaluates three
 * scripts that each append a script element to the document head. The other callbacks pass
 * straight to the delegate, or fall back to the H5WebChromeClient default when there is none. The
 * injection state, injectCount and minProgress, is static and therefore shared by every instance
 * and every page.
 */
package com.networkbench.agent.impl.webview.nebula2;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.networkbench.R;
import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.logging.AgentLog;
import com.networkbench.agent.impl.util.AgentConfig;
import com.networkbench.agent.impl.util.RandomProvider;
import com.networkbench.agent.impl.webview.JsPageUtil;
import com.networkbench.agent.impl.webview.JsScriptUtil;
import com.alipay.mobile.nebula.webview.APJsPromptResult;
import com.alipay.mobile.nebula.webview.APJsResult;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;

import java.util.UUID;

public class NebulaWebChromeClient extends H5WebChromeClient {
    /**
     * The page's original chrome client, which may be null. Without it, methods that return a
     * value use the superclass result, and void callbacks do nothing.
     */
    private APWebChromeClient delegate;
    /**
     * Counts injections since the last callback at 100 percent. Because it is static, pages
     * loading at the same time draw on the same count.
     */
    private static int injectCount = 0;

    /**
     * Public and mutable, so other code can change the threshold for all pages at once. Progress
     * callbacks below it inject nothing.
     */
    public static int minProgress = 15;

    public NebulaWebChromeClient(APWebChromeClient delegate, H5PageImpl page) {
        super(page);
        this.delegate = delegate;
    }

    /**
     * Worked sequence with a fresh counter: progress callbacks 10, 30, 60 and 100 skip 10 because
     * it is under 15, then inject at 30, 60 and 100, leaving injectCount at 3. The 100 callback
     * then resets it to 0. If ten callbacks at 15 or more arrive before 100, later ones inject
     * nothing until a 100 arrives and clears the count. Any exception is swallowed, so
     * onProgressChanged still goes on to call the delegate.
     */
    public static void initJsMonitor(APWebView webView, int newProgress) {
        // Checked before the progress threshold and the configuration, so on older devices nothing
        // is read or changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (newProgress < minProgress) {
            return;
        }

        try {

            if (!AgentConfig.getInstance().isJsMonitorEnabled()) {
                return;
            }

            if (!Harvest.isHttp_network_enabled()) {
                return;
            }
            AgentLog.log("webview  initJSMonitor gather  begin NBSH5WebChromeClient!!");

            if (webView.getSettings().getJavaScriptEnabled()) {
                AgentLog.debug("javascript has enable!");
            } else {
                // The injected scripts need JavaScript, so it is switched on even if the host app
                // left it off. The setting is not restored here.
                webView.getSettings().setJavaScriptEnabled(true);
            }

            // inject at most 10 times per page load; the counter resets once loading completes
            if (injectCount < 10) {
                injectUuidScript(webView);
                injectScript(webView, JsPageUtil.jsWithResourceTiming);
                injectUserScript(webView);
                injectCount++;
            }

            // The reset runs after the injection above, so the 100 percent callback still injects
            // when the count allows it.
            if (newProgress >= 100) {
                injectCount = 0;
            }

        } catch (Throwable e) {

        }
    }

    /**
     * Injects a script built from the id that getOrCreateUuid keeps on this WebView, so repeated
     * injections on the same view carry the same id. The text from buildUuidScript is spliced
     * directly into the JavaScript source after innerHTML =. The wrapper function returns without
     * appending when the document has no head element.
     */
    private static void injectUuidScript(APWebView webView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = " + JsScriptUtil.buildUuidScript(getOrCreateUuid(webView)) + "if(!parent) return;parent.appendChild(script)})()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        // The evaluation result is cast to String and passed to an empty onResult,
                        // so the injection ignores whatever the script returns.
                        onResult((String) value);
                    }

                    public void onResult(String result) {
                    }
                });
            }
        } catch (Throwable e) {
            AgentLog.debug("evaluateJs error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * General form of the injection wrapper. js becomes the right-hand side of script.innerHTML,
     * so callers pass JavaScript source that evaluates to the script text, such as
     * JsPageUtil.jsWithResourceTiming.
     */
    private static void injectScript(APWebView webView, String js) {
        try {
            webView.evaluateJavascript("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = " + js + ";if(!parent) return;parent.appendChild(script)})()",
                    new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            onResult((String) value);
                        }

                        public void onResult(String result) {
                        }
                    });
        } catch (Throwable e) {
            AgentLog.debug("evaluateJs error:" + e.getMessage());
        }
    }

    /**
     * Always injects JsPageUtil.JsInjectHeight. When a user id is configured, the statement from
     * getUserIdScript follows the innerHTML assignment as its own statement in the wrapper
     * function.
     */
    private static void injectUserScript(APWebView webView) {
        try {
            AgentLog.debug("injectScriptFile begin");
            if (TextUtils.isEmpty(AgentConfig.getInstance().getUserId())) {
                webView.evaluateJavascript("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = " + JsPageUtil.JsInjectHeight + ";if(!parent) return;parent.appendChild(script)})()",
                        new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                onResult((String) value);
                            }

                            public void onResult(String result) {
                            }
                        });
            } else {
                webView.evaluateJavascript("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = " + JsPageUtil.JsInjectHeight + ";" + getUserIdScript() + "if(!parent) return;parent.appendChild(script)})()",
                        new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                onResult((String) value);
                            }

                            public void onResult(String result) {
                            }
                        });
            }

        } catch (Throwable e) {
            AgentLog.debug(e.getMessage());
        }
    }

    /**
     * Example: a configured user id u42 gives window.localStorage.setItem('TY_USER_ID', 'u42');,
     * with the id inserted verbatim between single quotes. An exception yields an empty string, so
     * the injected script then carries only the height fragment.
     */
    public static String getUserIdScript() {
        try {
            return String.format("window.localStorage.setItem('TY_USER_ID', '%s');", AgentConfig.getInstance().getUserId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Injection runs before the delegate sees the progress value, and because initJsMonitor
     * catches its own errors, a failed injection does not stop the delegate call.
     */
    public void onProgressChanged(APWebView webView, int newProgress) {

        initJsMonitor(webView, newProgress);

        if (delegate != null) {
            delegate.onProgressChanged(webView, newProgress);
        }

        AgentConfig.logger.debug("MyWebChromeClient onProgressChanged new Progress:" + newProgress);
    }

    /**
     * Like the other value-returning callbacks, this returns the delegate's answer when a delegate
     * exists and the H5WebChromeClient default otherwise.
     */
    public boolean onConsoleMessage(ConsoleMessage cm) {

        if (delegate != null) {
            return delegate.onConsoleMessage(cm);
        }
        return super.onConsoleMessage(cm);
    }

    public Bitmap getDefaultVideoPoster() {

        if (delegate != null) {
            return delegate.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    /**
     * Void callbacks such as this one have no fallback: without a delegate the event is dropped
     * and super is not called.
     */
    @Override
    public void onReceivedTitle(APWebView webView, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(webView, title);
        }
    }

    public void onReceivedIcon(APWebView webView, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(webView, icon);
        }
    }

    public void onReceivedTouchIconUrl(APWebView webView, String s, boolean b) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(webView, s, b);
        }
    }

    @Override
    public boolean onJsBeforeUnload(APWebView webView, String s, String s1, APJsResult apJsResult) {
        if (delegate != null) {
            return delegate.onJsBeforeUnload(webView, s, s1, apJsResult);
        }
        return super.onJsBeforeUnload(webView, s, s1, apJsResult);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(s, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (delegate != null) {
            return delegate.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        if (delegate != null) {
            delegate.getVisitedHistory(valueCallback);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, boolean acceptMultiple) {
        if (delegate != null) {
            delegate.openFileChooser(valueCallback, acceptMultiple);
        }
    }

    @Override
    public void onShowCustomView(View customView, APWebChromeClient.CustomViewCallback customViewCallback) {
        if (delegate != null) {
            delegate.onShowCustomView(customView, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(APWebView webView, boolean dialog, boolean userGesture, Message resultMsg) {
        if (delegate != null) {
            return delegate.onCreateWindow(webView, dialog, userGesture, resultMsg);
        }
        return super.onCreateWindow(webView, dialog, userGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(APWebView webView) {
        if (delegate != null) {
            delegate.onRequestFocus(webView);
        }
    }

    @Override
    public void onCloseWindow(APWebView webView) {
        if (delegate != null) {
            delegate.onCloseWindow(webView);
        }
    }

    @Override
    public boolean onJsAlert(APWebView webView, String s, String s1, APJsResult apJsResult) {
        if (delegate != null) {
            return delegate.onJsAlert(webView, s, s1, apJsResult);
        }
        return super.onJsAlert(webView, s, s1, apJsResult);
    }

    @Override
    public boolean onJsConfirm(APWebView webView, String s, String s1, APJsResult apJsResult) {
        if (delegate != null) {
            return delegate.onJsConfirm(webView, s, s1, apJsResult);
        }
        return super.onJsConfirm(webView, s, s1, apJsResult);
    }

    @Override
    public boolean onJsPrompt(APWebView webView, String s, String s1, String s2, APJsPromptResult apJsPromptResult) {
        if (delegate != null) {
            return delegate.onJsPrompt(webView, s, s1, s2, apJsPromptResult);
        }
        return super.onJsPrompt(webView, s, s1, s2, apJsPromptResult);
    }

    /**
     * The instanceof test also rules out null. onRelease is forwarded only to a delegate that is
     * itself an H5WebChromeClient; other APWebChromeClient delegates are not released here.
     */
    @Override
    public void onRelease() {
        if (delegate != null && delegate instanceof H5WebChromeClient) {
            ((H5WebChromeClient) delegate).onRelease();
        }
    }

    /**
     * Stores the id as a view tag keyed by R.string.webview_uuid_tag. The first injection on a
     * WebView creates it from two random longs, and every later call on the same view, including
     * later page loads, returns the same string.
     */
    private static String getOrCreateUuid(APWebView webView) {
        if (webView.getView().getTag(R.string.webview_uuid_tag) == null) {
            String uuid = new UUID(RandomProvider.getRandom().nextLong(), RandomProvider.getRandom().nextLong()).toString();
            webView.getView().setTag(R.string.webview_uuid_tag, uuid);
            return uuid;
        } else {
            return webView.getView().getTag(R.string.webview_uuid_tag).toString();
        }
    }
}

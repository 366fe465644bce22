/*
 * The web view of the light-app runtime, on top of the UC web view: the constructors the runtime
 * pages use (the private-browsing flag is kept for callers; the view has no separate private
 * mode), the scroll hook of the core view that navigation bars follow, the listener that hears
 * the page-status checks (a finished check, a redirect), and the binding of the runtime's own web
 * clients: a bound client wraps the client set before it, and a client set later with
 * setWebViewClient / setWebChromeClient goes beneath the bound ones, so they keep seeing every
 * page event.
 */
package com.alibaba.lightapp.runtime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WebViewWrapper extends WebView {

    /**
     * Told of every scroll of the page content.
     */
    public interface OnCoreScrollChangeLsitener {
        void coreOnScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Told when the page-status check of a load is done, or when the page redirected.
     */
    public interface OnPageStatusListener {
        void onPageStatusCheckDone();

        void onPageRedirect(String url);
    }

    private final boolean mPrivateBrowsing;
    private OnCoreScrollChangeLsitener mOnCoreScrollChangeLsitener;
    private OnPageStatusListener mOnPageStatusListener;

    public WebViewWrapper(Context context) {
        this(context, false);
    }

    public WebViewWrapper(Context context, boolean privateBrowsing) {
        super(context);
        mPrivateBrowsing = privateBrowsing;
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPrivateBrowsing = false;
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPrivateBrowsing = false;
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr);
        mPrivateBrowsing = privateBrowsing;
    }

    public boolean isPrivateBrowsing() {
        return mPrivateBrowsing;
    }

    /** Puts the client on top of the current one, to which it hands on what it does not handle. */
    public void bindWebViewClient(WebViewClientWrapper client) {
        if (client == null) {
            return;
        }
        client.setInnerClient(getWebViewClient());
        super.setWebViewClient(client);
    }

    /** Puts the chrome client on top of the current one, to which it hands on what it does not handle. */
    public void bindWebChromeClient(WebChromeClientWrapper client) {
        if (client == null) {
            return;
        }
        client.setInnerClient(getWebChromeClient());
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        WebViewClient current = getWebViewClient();
        if (current instanceof WebViewClientWrapper && !(client instanceof WebViewClientWrapper)) {
            WebViewClientWrapper innermost = (WebViewClientWrapper) current;
            while (innermost.getInnerClient() instanceof WebViewClientWrapper) {
                innermost = (WebViewClientWrapper) innermost.getInnerClient();
            }
            innermost.setInnerClient(client);
            return;
        }
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        WebChromeClient current = getWebChromeClient();
        if (current instanceof WebChromeClientWrapper && !(client instanceof WebChromeClientWrapper)) {
            WebChromeClientWrapper innermost = (WebChromeClientWrapper) current;
            while (innermost.getInnerClient() instanceof WebChromeClientWrapper) {
                innermost = (WebChromeClientWrapper) innermost.getInnerClient();
            }
            innermost.setInnerClient(client);
            return;
        }
        super.setWebChromeClient(client);
    }

    public void setOnCoreScrollChangeLsitener(OnCoreScrollChangeLsitener listener) {
        mOnCoreScrollChangeLsitener = listener;
    }

    public void setOnPageStatusListener(OnPageStatusListener listener) {
        mOnPageStatusListener = listener;
    }

    /**
     * Called by the page when its status check after a load is done.
     */
    protected void notifyPageStatusCheckDone() {
        if (mOnPageStatusListener != null) {
            mOnPageStatusListener.onPageStatusCheckDone();
        }
    }

    /**
     * Called by the page when a load turned out to be a redirect to url.
     */
    protected void notifyPageRedirect(String url) {
        if (mOnPageStatusListener != null) {
            mOnPageStatusListener.onPageRedirect(url);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnCoreScrollChangeLsitener != null) {
            mOnCoreScrollChangeLsitener.coreOnScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Touch events as the core view receives them; subclasses look at them before passing on.
     */
    public boolean coreDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Over-scroll of the core view; subclasses watch the page reaching its top.
     */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }
}

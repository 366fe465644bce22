/*
 * Stand-in for the UC WebView SDK's UCExtension (the maker's browser kernel): the kernel
 * extensions of one WebView (its UCClient, settings, page snapshot and injected head markup).
 * Android's WebView has no head injection, so an InjectJSProvider is kept and can be read back,
 * not applied.
 */
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.uc.webview.export.WebView;

public class UCExtension {

    public interface InjectJSProvider {
        String getJS(int type, String url);
    }

    private final WebView webView;
    private final UCSettings settings = new UCSettings();
    private UCClient client;
    private InjectJSProvider injectJSProvider;
    private int injectJSType;

    public UCExtension(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setClient(UCClient client) {
        this.client = client;
    }

    public UCClient getClient() {
        return client;
    }

    public UCSettings getUCSettings() {
        return settings;
    }

    public void setInjectJSProvider(InjectJSProvider provider, int type) {
        injectJSProvider = provider;
        injectJSType = type;
    }

    /** Draws the visible page (the src part of the view) into the dst part of the bitmap. */
    public void getCurrentPageSnapshot(Rect src, Rect dst, Bitmap bitmap, boolean unused, int flag) {
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(dst);
        canvas.translate(dst.left - src.left, dst.top - src.top);
        if (src.width() > 0 && src.height() > 0) {
            canvas.scale((float) dst.width() / src.width(), (float) dst.height() / src.height());
        }
        webView.getCoreView().draw(canvas);
    }

    public InjectJSProvider getInjectJSProvider() {
        return injectJSProvider;
    }

    public int getInjectJSType() {
        return injectJSType;
    }
}

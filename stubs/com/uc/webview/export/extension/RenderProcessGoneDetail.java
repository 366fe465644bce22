/*
 * Stand-in for the UC WebView SDK's RenderProcessGoneDetail (the maker's browser kernel): why a
 * page's render process ended.
 */
package com.uc.webview.export.extension;

public class RenderProcessGoneDetail {

    private final boolean didCrash;

    public RenderProcessGoneDetail(boolean didCrash) {
        this.didCrash = didCrash;
    }

    public boolean didCrash() {
        return didCrash;
    }
}

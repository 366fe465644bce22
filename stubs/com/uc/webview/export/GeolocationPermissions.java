/*
 * Stand-in for the UC WebView SDK's GeolocationPermissions (the maker's browser kernel): the
 * callback that answers a page's location request.
 */
package com.uc.webview.export;

public class GeolocationPermissions {

    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}

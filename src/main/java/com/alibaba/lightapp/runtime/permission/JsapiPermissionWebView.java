/*
 * The runtime web view layer whose JS API calls are answered only as the JS API permission
 * manager allows; the page view above it installs the manager as the permission service of its
 * plugin manager.
 */
package com.alibaba.lightapp.runtime.permission;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.lightapp.runtime.NuvaWebView;

public class JsapiPermissionWebView extends NuvaWebView {

    public JsapiPermissionWebView(Context context) {
        super(context);
    }

    public JsapiPermissionWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
    }

    public JsapiPermissionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsapiPermissionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JsapiPermissionWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }
}

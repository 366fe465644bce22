/*
 * What a runtime page fragment needs from the host it sits in (an activity or an immersive
 * container): the context and nuva context, the action bar for a url, the menu, page and tab page
 * status reports, and the web view once it is created.
 */
package com.alibaba.lightapp.runtime.activity;

import android.content.Context;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import org.json.JSONObject;

public interface IFragmentCallback {

    Context getContext();

    INuvaContext getNuvaContext();

    void updateActionBarByUrl(String url);

    void setMenuShow(boolean show);

    void onPageStatusChanged(String navId, String event, int status, JSONObject data);

    void onTabPageStatusChanged(String navId, String event, int status, JSONObject data);

    void onWebViewInit(RimetWebView webView);
}

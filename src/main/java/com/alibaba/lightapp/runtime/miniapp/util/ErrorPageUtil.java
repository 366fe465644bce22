/*
 * Error pages of the mini-app runtime. getMiniOrgWrongUrl gives the base URL of the page shown when a mini app
 * does not belong to the user's organisations or is not opened there (MiniappRuntime.handleMiniAppUrl appends
 * agentId, appId, corpId, page, query ... to it). The tree names only one mini-app error page,
 * MiniappRuntime.OPEN_MINI_CORE_INIT_ERROR_URL; an org-specific page or "type" value is not in the tree, so
 * that page is given without a type.
 * handleTheOneErrorView is asked by RuntimeNavigator when a mini app could not open because the UC core failed
 * (status 409): true means an in-place error view was shown and the web fallback is skipped. Which view that is,
 * is not in the tree, so none is shown and it answers false: the caller then opens the fallback error page.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import android.app.Activity;

import com.alibaba.lightapp.runtime.ariver.node.TheOneH5AppNode;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;

public class ErrorPageUtil {

    public static String getMiniOrgWrongUrl() {
        return MiniappRuntime.OPEN_MINI_CORE_INIT_ERROR_URL;
    }

    public static boolean handleTheOneErrorView(Activity activity, int code, TheOneH5AppNode appNode, String title,
            String message) {
        return false;
    }
}

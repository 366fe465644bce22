/*
 * Which optional web page functions this build offers. The custom error page (shown by runtime
 * web views in place of the web core's own when a page fails to load) is offered when the app
 * ships its page, the asset lightapp/errorpage/error_page.html; the answer is looked up once.
 */
package com.alibaba.lightapp.runtime.controller;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import taurus.AppContextHolder;

public class FunctionController {

    static final String ERROR_PAGE_ASSET = "lightapp/errorpage/error_page.html";

    private static volatile Boolean sCustomErrorPage;

    public static boolean checkCustomErrorPage() {
        Boolean result = sCustomErrorPage;
        if (result == null) {
            result = hasAsset(AppContextHolder.getInstance().getContext(), ERROR_PAGE_ASSET);
            sCustomErrorPage = result;
        }
        return result;
    }

    private static boolean hasAsset(Context context, String path) {
        if (context == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * The ARouter entry point as callers know it: build a Postcard for a path or Uri and navigate it,
 * or ask for a provider by type. Every call goes to the app's router (taurus.Router), so routes
 * and providers are the ones registered there.
 */
package com.alibaba.android.arouter.launcher;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;

import taurus.Router;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    private ARouter() {
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** Prepares the router; to be called once with the application context. */
    public static void init(Context context) {
        Router.init(context);
    }

    public Postcard build(String path) {
        return Router.getInstance().build(path);
    }

    public Postcard build(Uri uri) {
        return Router.getInstance().build(uri);
    }

    public <T> T navigation(Class<? extends T> service) {
        return Router.getInstance().getProvider(service);
    }

    public Object navigation(Context context, Postcard postcard) {
        return Router.getInstance().navigation(context, postcard);
    }
}

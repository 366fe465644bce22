/*
 * Start of Doraemon's request engine for the app (the image request fetcher starts it when it is
 * first set up): instance creates the engine once, with the application context and the shared
 * HTTP client that the REQUEST artifacts send through, so that the first request does not pay for
 * setting it up.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;

import okhttp3.OkHttpClient;
import taurus.HttpClientHolder;

public final class Volley {

    private static volatile Volley sInstance;

    private final Context context;
    private final OkHttpClient client;

    private Volley(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.client = HttpClientHolder.getInstance().getOkHttpClient();
    }

    public static Volley instance(Context context) {
        if (sInstance == null) {
            synchronized (Volley.class) {
                if (sInstance == null) {
                    sInstance = new Volley(context);
                }
            }
        }
        return sInstance;
    }
}

/*
 * Stand-in for the Ariver AppContext (outside mini-app container SDK): the Android context an app runs in.
 */
package com.alibaba.ariver.app.api;

import android.content.Context;

public class AppContext {
    private final Context context;

    public AppContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

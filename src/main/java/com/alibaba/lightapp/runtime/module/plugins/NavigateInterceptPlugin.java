/*
 * A module plug-in that may take over a light-app navigation request because of the environment it
 * runs in (RuntimeNavigator.open asks it through ModuleProxy before anything else).
 */
package com.alibaba.lightapp.runtime.module.plugins;

import android.content.Context;
import android.os.Bundle;

public abstract class NavigateInterceptPlugin {

    /** True when the plug-in handled the request and the runtime must not open the url itself. */
    public abstract boolean checkInterceptByEnvironment(Context context, Bundle bundle, String url);
}

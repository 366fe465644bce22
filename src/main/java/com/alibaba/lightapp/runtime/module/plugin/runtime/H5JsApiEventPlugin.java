/*
 * Holds the name of the extra page event that the host wants sent on every back press (the host
 * sets "back" at start); PluginManager dispatches it beside backbutton and goBack.
 */
package com.alibaba.lightapp.runtime.module.plugin.runtime;

public class H5JsApiEventPlugin {

    private static volatile String sEventBack;

    public static String getEventBack() {
        return sEventBack;
    }

    public static void setEventBack(String eventBack) {
        sEventBack = eventBack;
    }
}

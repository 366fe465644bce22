/*
 * Stand-in for the maker's Olympic performance checker (served by no registry here): the check for
 * main thread blocks. The checker's hooks are not here, so executing it records to the log that it does not
 * run.
 */
package com.taobao.monitor.olympic.plugins.block;

import android.util.Log;

public class MainBlockedPluginImpl {

    public void execute() {
        Log.i("Olympic", "MainBlockedPluginImpl: checker not available in this build");
    }
}

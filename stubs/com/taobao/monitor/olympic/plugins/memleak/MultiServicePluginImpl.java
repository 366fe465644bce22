/*
 * Stand-in for the maker's Olympic performance checker (served by no registry here): the check for
 * services started many times. The checker's hooks are not here, so executing it records to the log that it does not
 * run.
 */
package com.taobao.monitor.olympic.plugins.memleak;

import android.util.Log;

public class MultiServicePluginImpl {

    public void execute() {
        Log.i("Olympic", "MultiServicePluginImpl: checker not available in this build");
    }
}

/*
 * Stand-in for the maker's Olympic performance checker (served by no registry here): the check for
 * slow shared preferences use. The checker's hooks are not here, so executing it records to the log that it does not
 * run.
 */
package com.taobao.monitor.olympic.plugins.preferences;

import android.util.Log;

public class SharedPreferencesPluginImpl {

    public void execute() {
        Log.i("Olympic", "SharedPreferencesPluginImpl: checker not available in this build");
    }
}

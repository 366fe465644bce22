/*
 * Stand-in for the maker's Olympic performance checker (served by no registry here): the check for
 * slow or piled-up background tasks. The checker's hooks are not here, so executing it records to
 * the log that it does not run.
 */
package com.taobao.monitor.olympic.plugins.task;

import android.util.Log;

public class TaskPluginImpl {

    public void execute() {
        Log.i("Olympic", "TaskPluginImpl: checker not available in this build");
    }
}

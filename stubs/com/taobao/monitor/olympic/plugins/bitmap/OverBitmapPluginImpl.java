/*
 * Stand-in for the maker's Olympic performance checker (served by no registry here): the check for
 * bitmaps larger than their views. The checker's hooks are not here, so executing it records to the log that it does not
 * run.
 */
package com.taobao.monitor.olympic.plugins.bitmap;

import android.util.Log;

public class OverBitmapPluginImpl {

    public void execute() {
        Log.i("Olympic", "OverBitmapPluginImpl: checker not available in this build");
    }
}

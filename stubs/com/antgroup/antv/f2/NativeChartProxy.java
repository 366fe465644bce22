/*
 * Stand-in for the maker's F2 chart renderer: runs a chart animation command natively; with no
 * native renderer the command is logged.
 */
package com.antgroup.antv.f2;

import android.util.Log;

public class NativeChartProxy {

    public static void a(long commandId) {
        Log.d("F2", "animation command " + commandId + " (no native chart renderer)");
    }
}

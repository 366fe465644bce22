/*
 * Logger of conference scenes: each call writes one line to the Android log under module/tag.
 */
package taurus;

import android.util.Log;

public class SceneLogger {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    private static String tagOf(String module, String tag) {
        return module == null || module.isEmpty() ? String.valueOf(tag) : module + "/" + tag;
    }

    public static void log(String module, String tag, Object msg) {
        Log.i(tagOf(module, tag), text(msg));
    }
}

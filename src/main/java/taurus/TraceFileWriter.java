/*
 * Writes a trace (such as the launch trace JSON) to a file in the app's external files folder, or
 * in its internal files folder when there is no external one, so that it can be pulled for
 * analysis. overwrite replaces an earlier file of that name; otherwise the text is appended.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class TraceFileWriter {
    private static final String TAG = "TraceFileWriter";

    private TraceFileWriter() {
    }

    /** Returns the file written, or null when it could not be written. */
    public static File writeFile(Context context, String content, String fileName, boolean overwrite) {
        if (context == null || content == null || fileName == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file, !overwrite)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            Log.e(TAG, "write " + file + " failed", e);
            return null;
        }
    }
}

/*
 * Saves a local picture or video to the phone: copies it into the shared Pictures or Movies folder
 * and has the media scanner index it, so the gallery shows it.
 */
package com.alibaba.taurus.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaFiles {
    private static final String TAG = "MediaFiles";

    private MediaFiles() {
    }

    /**
     * Copies path into the public folder of the given type (Environment.DIRECTORY_PICTURES or
     * DIRECTORY_MOVIES); returns the copy, or null when the file can't be read or written.
     */
    public static File saveToPhone(Context context, String path, String directoryType) {
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(directoryType);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        File target = new File(dir, source.getName());
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, i + "_" + source.getName());
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w(TAG, "save to phone failed", e);
            target.delete();
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return target;
    }
}

/*
 * Saves images: a map screenshot as a JPEG under the app's cache folder ("map_snapshot", returning
 * its path, or null when it could not be written), or raw image bytes into the pictures folder
 * (returning the path, "" when it fails).
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {
    private ImageSaver() {
    }

    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(CacheDirProvider.getCacheDir(AppContext2.getContext()), "map_snapshot");
        return FileUtil3.saveBitmap(bitmap, dir.getAbsolutePath(), fileName, Bitmap.CompressFormat.JPEG);
    }

    /** Writes the bytes into the pictures folder (an empty name gets IMG_<time>.jpg); scan adds it to the gallery. */
    public static String saveBytes(String fileName, Context context, boolean scan, byte[] data) {
        if (context == null || data == null) {
            return "";
        }
        String name = TextUtils.isEmpty(fileName) ? "IMG_" + System.currentTimeMillis() + ".jpg" : fileName;
        File file = new File(CacheDirProvider.getPrimarySaveDir(context), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (scan) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
        return file.getAbsolutePath();
    }
}

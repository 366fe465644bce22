/*
 * Saves a map screenshot as a JPEG under the app's cache folder ("map_snapshot") and returns its
 * path, or null when it could not be written.
 */
package taurus;

import android.graphics.Bitmap;

import java.io.File;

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
}

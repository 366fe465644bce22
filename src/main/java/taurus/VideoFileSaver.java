/*
 * Saves a video to the phone: copies its bytes into the public Movies folder under the given name
 * and extension and tells the callback the saved file's path, or the error that stopped it.
 */
package taurus;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoFileSaver {

    public interface Callback {
        void onSuccess(String path);

        void onError(Throwable throwable);
    }

    private VideoFileSaver() {
    }

    public static void save(InputStream data, String fileName, String extension, Callback callback) {
        try {
            if (data == null) {
                throw new IOException("no video data");
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, fileName + extension);
            try (InputStream in = data; OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (callback != null) {
                callback.onSuccess(target.getAbsolutePath());
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
}

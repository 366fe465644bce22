/*
 * Small binary store in the app's files directory: one file per (key, name), such as a user's
 * cached profile under ("<uid>", "my_user_model"). read returns null when nothing is stored;
 * write replaces the bytes, and writing null removes them.
 */
package taurus;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class BinaryCacheStore {

    private static File fileOf(String key, String name) {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = new File(new File(context.getFilesDir(), "binary_cache"), name);
        return new File(dir, key);
    }

    public static synchronized byte[] read(String key, String name) {
        File file = fileOf(key, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized boolean write(String key, String name, byte[] data) {
        File file = fileOf(key, name);
        if (data == null) {
            return !file.exists() || file.delete();
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(dir, key + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }
}

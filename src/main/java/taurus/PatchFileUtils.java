/*
 * File helpers of the instant patch flow: saveToFile writes a downloaded patch stream to a file
 * and says whether all of it was written; a file left half written is deleted.
 */
package taurus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PatchFileUtils {

    private PatchFileUtils() {
    }

    public static boolean saveToFile(File file, InputStream inputStream) {
        if (file == null || inputStream == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            PatchLogger.log("[PatchFileUtils] saveToFile failed: ", e.getMessage());
            file.delete();
            return false;
        }
    }
}

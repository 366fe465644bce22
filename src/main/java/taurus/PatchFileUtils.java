/*
 * File helpers of the instant patch flow: saveToFile writes a downloaded patch stream to a file
 * (through IoUtils.writeStream) and says whether all of it was written; a file left half written
 * is deleted.
 */
package taurus;

import java.io.File;
import java.io.InputStream;

public final class PatchFileUtils {

    private PatchFileUtils() {
    }

    public static boolean saveToFile(File file, InputStream inputStream) {
        if (file == null || inputStream == null) {
            return false;
        }
        boolean saved = IoUtils.writeStream(file, inputStream, false);
        if (!saved) {
            PatchLogger.log("[PatchFileUtils] saveToFile failed: ", file.getPath());
            file.delete();
        }
        return saved;
    }
}

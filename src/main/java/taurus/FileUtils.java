/*
 * File helpers of the upload code: deleteFile removes a file given by its path.
 */
package taurus;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file at path; false when there is none or it could not be deleted. */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}

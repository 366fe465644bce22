/*
 * File helpers for a disk cache. writeToDiskCache streams input into "<name>.temp" and renames it
 * to the final name only after a full write, so a partial write never sits under the target name.
 * The class also offers best-effort deletion, directly or on ThreadPool.
 */
package taurus;

import com.alibaba.dinggov.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class FileUtils3 {
    public static final String TEMP_SUFFIX = ".temp";

    public File createFile(String fileName, String dirPath) throws IOException {
        File file = new File(dirPath + File.separator + fileName);
        // createNewFile's result is not checked, so an existing file is returned unchanged.
        file.createNewFile();
        return file;
    }

    public File ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // A mkdirs failure is not reported. createFile will then fail with an IOException.
            dir.mkdirs();
        }

        return dir;
    }

    public boolean fileExists(String fileName, String dirPath) {
        return new File(dirPath + File.separator + fileName).exists();
    }

    public void deleteFile(String fileName, String dirPath) {
        File file = new File(dirPath + File.separator + fileName);

        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }

    }

    /**
     * The input stream is read to its end but not closed; the caller owns it. The renamed target
     * is returned on success. On any failure the temp file is deleted and the returned File (null
     * if never created) no longer exists.
     */
    public File writeToDiskCache(String fileName, String dirPath, InputStream input) {
        boolean success = false;
        File tempFile = null;
        OutputStream output = null;


        try {
            this.ensureDirectory(dirPath);
            String tempName = fileName + ".temp";
            // A leftover temp file from an earlier attempt is removed before the new one is
            // created.
            this.deleteFile(tempName, dirPath);
            tempFile = this.createFile(tempName, dirPath);
            output = new FileOutputStream(tempFile);
            byte[] buffer = new byte[4096];


            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            output.flush();
            success = true;
        } catch (Exception e) {
            WorkLog.logException("FileUtils", "write2DiskCacheFromInput failed", e);
        } finally {
            // Close failures are logged and do not clear success, including when output was never
            // opened.
            try {
                output.close();
            } catch (Exception e) {
                WorkLog.logException("FileUtils", "write2DiskCacheFromInput failed", e);
            }

        }

        if (success) {
            File targetFile = new File(dirPath + File.separator + fileName);
            // A failed rename deletes the temp file but still returns that now-missing File.
            if (!tempFile.renameTo(targetFile)) {
                WorkLog.logError("FileUtils", "write2DiskCacheFromInput rename failed");
                tempFile.delete();
            } else {
                tempFile = targetFile;
            }

            return tempFile;
        } else {
            if (tempFile != null) {
                tempFile.delete();
            }

            return tempFile;
        }
    }

    public static void deleteFilesAsync(final List<File> files) {
        if (files != null && files.size() != 0) {
            // Deletion runs on ThreadPool. A null or empty list schedules nothing.
            ThreadPool.runInBackground(() -> {
                FileUtils3.deleteFiles(files);
            });
        }
    }

    private static void deleteFiles(List<File> files) {
        try {
            Iterator<File> iterator = files.iterator();

            while (iterator.hasNext()) {
                File file = iterator.next();
                // Delete results are not checked. An exception ends the loop early and is
                // swallowed.
                file.delete();
            }
        } catch (Exception e) {
        }

    }
}

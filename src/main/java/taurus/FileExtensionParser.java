/*
 * File helpers: the extension and the name of a file path, whether a path is a local file, and
 * quiet file operations (delete a file or a directory tree, move, read text, close) that report
 * failure by their result instead of throwing.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.FileUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public final class FileExtensionParser {

    private FileExtensionParser() {
    }

    /** The extension of the file name in lower case, without the dot; "" when there is none. */
    public static String parse(String fileName) {
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The last segment of a path or URL, without query; "" for an empty path. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String p = path;
        int query = p.indexOf('?');
        if (query >= 0) {
            p = p.substring(0, query);
        }
        int slash = p.lastIndexOf('/');
        return slash < 0 ? p : p.substring(slash + 1);
    }

    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && !path.trim().isEmpty();
    }

    /** A file path on this device: absolute, or a file:// URI. */
    public static boolean isLocalFilePath(String path) {
        if (!isValidPath(path)) {
            return false;
        }
        if (path.startsWith("/")) {
            return true;
        }
        return "file".equalsIgnoreCase(Uri.parse(path).getScheme());
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean deleteDir(File dir) {
        return FileUtils.deleteDir(dir);
    }

    /** Moves src to dst (renaming, or copying and deleting across file systems). */
    public static boolean moveFile(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        File from = new File(src);
        File to = new File(dst);
        if (!from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        if (!FileUtils.copyFile(from, to)) {
            to.delete();
            return false;
        }
        return from.delete();
    }

    /** The text of the file, lines joined with "\n"; null when it cannot be read. */
    public static StringBuilder readText(String path, String charset) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset))) {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
        } catch (IOException e) {
            return null;
        }
        return sb;
    }

    /** As IoUtils.closeQuietly (the name the theme config calls it by). */
    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}

/*
 * File helpers for the media, file and mini-app code: the app's cache and save directories, the
 * FileProvider authority, file sizes (of a file or a whole folder) and their display text, file
 * name suffixes and types, and copy/delete.
 */
package taurus;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.utils.FileUtils;

import java.io.File;
import java.util.Locale;

public class CacheDirProvider {
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    // Directories.

    /** The external cache dir when storage is mounted, else the internal one. */
    public static File getCacheDir(Context context) {
        File dir = isSdcardAvailable() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getDir(Context context) {
        return getCacheDir(context);
    }

    /** The public pictures folder where saved photos and videos go. */
    public static File getPrimarySaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDcimSaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DCIM);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + FILE_PROVIDER_SUFFIX;
    }

    public static String getAuthority(Context context) {
        return getFileProviderAuthority(context);
    }

    // Sizes.

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    /** The size of a file, or of everything under a folder. */
    public static long getSize(File file) {
        return FileUtils.getFileSize(file);
    }

    /** "512B", "1.5K", "2.3M", "1.1G". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String[] units = {"K", "M", "G", "T"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    // Names and types.

    /** The text after the last dot of a file name, or "". */
    public static String getFileNameSuffix(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /** The suffix of a URL's path (query and fragment left out). */
    public static String getFileSuffix(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return getFileNameSuffix(path);
    }

    /** The MIME type of the file by its suffix, or its lower-case suffix when none is known. */
    public static String getFileType(File file) {
        String suffix = getFileNameSuffix(file.getName()).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return mime != null ? mime : suffix;
    }

    public static boolean isLocalFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("/") || path.startsWith("file://");
    }

    public static boolean isFileExists(String path) {
        return FileUtils.isExist(path);
    }

    // Copy and delete.

    public static boolean deleteFile(File file) {
        return FileUtils.deleteDir(file);
    }

    public static boolean copyFile(File from, File to) {
        return FileUtils.copyFile(from, to);
    }
}

/*
 * Turns short storage codes such as "IC" or "SD" into absolute directory paths for a Context and
 * caches each answer; any other path is passed back unchanged. Also holds a table of file-name
 * extensions.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileTypeResolver {
    public static final String[] EXTENSIONS = {".tar.xz",
            ".aac", ".adt", ".aif", ".amr", ".arj", ".asm", ".au", ".avi", ".bak", ".bas", ".bat", ".bmp", ".c", ".cmd", ".com", ".cpp", ".dll", ".doc", ".docm", ".docx", ".dot", ".dotx",
            ".eml", ".exe", ".flac", ".flv", ".for", ".gif", ".gz", ".hlp", ".htm", ".html", ".int", ".iso", ".java", ".jpeg", ".jpg", ".key", ".lib", ".lst", ".m4a", ".map", ".mdb", ".mmf",
            ".mov", ".mp3", ".mp4", ".mpeg", ".mpg", ".msg", ".msi", ".obj", ".pas", ".pdf", ".pic", ".png", ".pot", ".potm", ".potx", ".ppam", ".pps", ".ppsm", ".ppsx", ".ppt", ".pptm",
            ".pptx", ".psd", ".pst", ".pub", ".ram", ".rar", ".rtf", ".sldm", ".sldx", ".swf", ".sys", ".tif", ".tiff", ".vsd", ".vsdm", ".vsdx", ".vss", ".vssm", ".vst", ".vstm", ".vstx",
            ".wav", ".wbk", ".wki", ".wks", ".wma", ".wmd", ".wms", ".wmv", ".wmz", ".wp5", ".wpd", ".wps", ".xla", ".xlam", ".xll", ".xlm", ".xls", ".xlsm", ".xlsx", ".xlt", ".xltm",
            ".xltx", ".xps", ".z", ".zip"};
    /**
     * Maps a code to its resolved path. Only codes that resolved to something different are
     * stored. The key ignores the Context, so the answer for the first Context is reused.
     */
    private static final ConcurrentHashMap<String, String> pathCache = new ConcurrentHashMap();

    public static String resolveStoragePath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            // A null Context or an empty path comes back unchanged and is not cached.
            return path;
        }

        String cachePath = pathCache.get(path);
        if (!TextUtils.isEmpty(cachePath)) {
            return cachePath;
        }
        String trueDir = path;
        switch (path) {
            case StorageCodes.IF_CODE: {
                trueDir = context.getFilesDir().getPath();
                break;
            }
            case StorageCodes.IR_CODE: {
                // Build.VERSION_CODES.N is API 24, where Context.getDataDir exists; older versions
                // fall back to the parent of the files directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    trueDir = context.getDataDir().getPath();
                } else {
                    trueDir = context.getFilesDir().getParent();
                }
                break;
            }
            case StorageCodes.IC_CODE: {
                trueDir = context.getCacheDir().getPath();
                break;
            }
            case StorageCodes.SD_CODE: {
                trueDir = Environment.getExternalStorageDirectory().getPath();
                break;
            }
            case StorageCodes.ID_CODE: {
                // Built as a databases directory beside the files directory, under the same
                // parent.
                trueDir = StringUtils2.concat(new String[]{context.getFilesDir().getParent(), File.separator, "databases"});
                break;
            }
            case StorageCodes.EXC_CODE: {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    trueDir = externalCacheDir.getPath();
                }
                break;
            }
            case StorageCodes.EXF_CODE: {
                // A files directory beside the external cache directory, under the same parent
                // that EXR returns.
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    trueDir = StringUtils2.concat(new String[]{externalCacheDir.getParent(), File.separator, "files"});
                }
                break;
            }
            case StorageCodes.EXR_CODE: {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    trueDir = externalCacheDir.getParent();
                }
                break;
            }
            // Any other path, including an ordinary absolute one, is returned as is and, being
            // equal to the input, is not cached.
            default: {
            }
        }

        if (!TextUtils.equals(trueDir, path)) {
            pathCache.put(path, trueDir);
        }

        return trueDir;
    }

    public static class PathTypes {
        public final static int NONE = -1;
        public final static int INTERNAL_DATA_DIR = 1;
        public final static int INTERNAL_FILES_DIR = 2;
        public final static int DATABASES_DIR = 3;
        public final static int CACHE_DIR = 4;
        public final static int EXTERNAL_CACHE_PARENT_DIR = 5;
    }

    /**
     * Keys accepted by resolveStoragePath; each of its case labels uses one of these.
     */
    public static class StorageCodes {
        public final static String SD_CODE = "SD";
        public final static String IR_CODE = "IR";
        public final static String IF_CODE = "IF";
        public final static String ID_CODE = "ID";
        public final static String IC_CODE = "IC";
        public final static String EXR_CODE = "EXR";
        public final static String EXF_CODE = "EXF";
        public final static String EXC_CODE = "EXC";
    }
}

/*
 * Checks whether paths exist and turns a shared content Uri into a local file path. It does this
 * by copying the Uri's bytes into a temporary share directory under the app's cache.
 * getFilePathFromUri takes that directory from getTempFileDir and returns null on any failure.
 */
package taurus;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtil6 {

    private static final String LOG_TAG = "FileUtil";

    //判断文件是否存在
    public static boolean isPathExists(String path) {
        // Empty or null paths are logged and treated as missing.
        if (TextUtils.isEmpty(path)) {
            ShareLog.warn(LOG_TAG, "路径为空");
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * The descriptor is opened first so that an unreadable Uri fails early. The resolved path is
     * used only to check that the source exists and is non-empty and to name the copy, while the
     * bytes are read from the descriptor. The descriptor is closed in finally on every path.
     */
    public static String getFilePathFromUri(Activity activity, Uri uri) {
        ParcelFileDescriptor pfd = null;
        try {
            Context context = AppContext2.getContext();
            ContentResolver resolver = context.getContentResolver();
            pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) {
                ShareLog.error(LOG_TAG,"getFilePathByFileProvider return, pfd is null");
                return null;
            }
            String filePath = UriPathResolver.resolvePath(activity, uri);
            File fileResult = new File(filePath);
            if (fileResult.exists() && fileResult.length() != 0) {
				// 一个文件需要被临时保存起来
                String name=fileResult.getName();
				String tempFileDir = getTempFileDir();
				if (TextUtils.isEmpty(tempFileDir)) {
					ShareLog.error(LOG_TAG,"getTempFileDir is null");
					return null;
				}
				File tempFile = new File(tempFileDir, name);
				InputStream pfdInputStream = new FileInputStream(pfd.getFileDescriptor());
				FileCopier.copy(pfdInputStream, tempFile);
				filePath = tempFile.getAbsolutePath();
				return filePath;
            }else {
                ShareLog.error(LOG_TAG, filePath + " file not exist");
                return null;
            }
        } catch (Exception e) {
            ShareLog.error(LOG_TAG,"getFilePathByFileProvider exception:" + e.getMessage());
        } finally {
            IoUtils.closeQuietly(pfd);
        }
        return null;
    }

    /**
     * Prefers "<cache>/shareTemps" under the directory from CacheDirProvider. Otherwise it
     * requires external storage to be mounted and uses "<app cache>/Taurus/shareTemps", and
     * returns null if storage is not mounted. The directory is not created here.
     */
    public static String getTempFileDir() {
        StringBuffer sb = new StringBuffer();
        File cacheDir = CacheDirProvider.getCacheDir(AppContext2.getContext());
        if (cacheDir != null) {
            return sb.append(cacheDir.getPath()).append(File.separator).append("shareTemps").toString();
        }
        String externalStorageState = Environment.getExternalStorageState();
        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        return sb.append(AppContext2.getContext().getCacheDir().getPath()).append(File.separator).append("Taurus").append(File.separator).append("shareTemps").toString();
    }
}

/*
 * Removes EXTRA_STREAM Uris from an incoming share intent when they point into this app's private
 * data directory, or when a content Uri's display name contains path parts. filterUnsafeStreams
 * walks the single or list form of the extra and isSafeUri applies the checks in order.
 * isInPackageData and getSafeFileName supply the path test and the name test.
 */
package taurus;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SafeUtils {
    private static final String LOG_TAG = "SafeUtils";

    /**
     * A null intent or null extras leave the intent untouched. A single unsafe Uri removes the
     * whole extra. A list is filtered in place and written back as a new ArrayList, so safe
     * entries keep their order and non-Uri entries stay. Any error is logged and keeps whatever
     * filtering was done so far.
     */
    public static void filterUnsafeStreams(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        try {
            Object stream = extras.get(Intent.EXTRA_STREAM);
            if (stream instanceof Uri) {
                Uri uri = (Uri) stream;
                boolean isSafe = isSafeUri(uri);
                if (!isSafe) {
                    intent.removeExtra(Intent.EXTRA_STREAM);
                    ShareLog.info(LOG_TAG, StringUtils2.join(new String[]{"SafeUtils filter not safe uri=", uri.toString()}));
                }
            } else if (stream instanceof List) {
                List list = (List) stream;
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    Object next = iter.next();
                    if (next instanceof Uri) {
                        Uri uri = (Uri) next;
                        if (!isSafeUri(uri)) {
                            iter.remove();
                            ShareLog.info(LOG_TAG, StringUtils2.join(new String[]{"SafeUtils filter not safe uri=", uri.toString()}));
                        }
                    }
                }
                intent.putExtra(Intent.EXTRA_STREAM, new ArrayList(list));
            }
        } catch (Throwable ex) {
            ShareLog.error(LOG_TAG, StringUtils2.join(new String[]{"SafeUtils filterIntentForSafe ,error=", ex.getMessage()}));
        }
    }

    /**
     * Checks run from cheapest to costliest: raw substring matches against the package data paths,
     * then a canonical path test for file or schemeless Uris, then a display name test for content
     * Uris. Uris with other schemes pass once the substring checks pass.
     */
    private static boolean isSafeUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String uriString = uri.toString();
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }

        // filterPackageData
        Context context = AppContext2.getContext();
        if (uriString.contains("/data/data/" + context.getPackageName())) {
            return false;
        }

        // filterPackageBaseData
        File filesDir = context.getFilesDir();
        if (filesDir != null && uriString.contains(filesDir.getParent())) {
            return false;
        }

        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            // Canonical resolution catches paths that reach private data through symlinks or other
            // spellings of the same directory.
            if (isInPackageData(context, uri.getPath())) {
                ShareLog.error(LOG_TAG, StringUtils2.join(new String[]{"isSafeUri failed : uri ", uri.getPath()}));
                return false;
            }
        }


        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String fileName = getFileName(uri);
            String safeFileName = getSafeFileName(fileName);
            // A name that sanitizing changes is rejected: "../../x.db" becomes "x.db" and "a..b"
            // becomes "a_b", so both are unsafe. A null name also fails, since it becomes "" and
            // TextUtils.equals("", null) is false.
            if (!TextUtils.equals(safeFileName, fileName)) {
                ShareLog.error(LOG_TAG, StringUtils2.join(new String[]{"isSafeUri failed : uri ", uri.getPath(), " , fileName ", fileName}));
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the path and each base to canonical form, then matches the base itself or anything
     * below it. The separator suffix keeps "/data/data/pkg2" from matching "/data/data/pkg". A
     * path that cannot be resolved counts as inside, so such Uris are rejected.
     */
    private static boolean isInPackageData(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String target = new File(path).getCanonicalPath();
            List<String> bases = new ArrayList<>();
            if (context.getApplicationInfo() != null && context.getApplicationInfo().dataDir != null) {
                bases.add(context.getApplicationInfo().dataDir);
            }
            File filesDir = context.getFilesDir();
            if (filesDir != null && filesDir.getParent() != null) {
                bases.add(filesDir.getParent());
            }
            bases.add("/data/data/" + context.getPackageName());
            for (String base : bases) {
                String canonicalBase = new File(base).getCanonicalPath();
                if (target.equals(canonicalBase) || target.startsWith(canonicalBase + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            ShareLog.error(LOG_TAG, "isInPackageData error:" + e.getMessage());
            return true;
        }
    }

    /**
     * Keeps the text after the last "/" and then replaces every ".." with "_", so "a/b..c" gives
     * "b_c". Empty or null input gives "".
     */
    private static String getSafeFileName(String originalName) {
        String result = originalName;
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        String[] replaceList = new String[]{".." ,"/"};
        String[] splitList = result.split("/");
        result = splitList[splitList.length - 1];
        for (String replace : replaceList) {
            result = result.replace(replace, "_");
        }
        return result;
    }

    /**
     * Reads the DISPLAY_NAME column of the first row. Any error is logged and returns null, which
     * isSafeUri then treats as unsafe.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) {
            return null;
        }

        String result = null;

        Cursor cursor = null;
        try {
            cursor = Doraemon.getContext().getContentResolver().query(uri, null, null, null, null);
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(nameIndex);
            }
        } catch (Throwable t) {
            ShareLog.error(LOG_TAG, "getFileName with uri error:" + t.getMessage());
            DoraemonLog.outLogError(LOG_TAG, "getFileName with uri : uri: " + uri.toString() + ", " + t.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}

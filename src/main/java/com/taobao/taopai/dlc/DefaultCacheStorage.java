/*
 * File-system CacheStorage that lays content out as type/tid/hash under one of several cache
 * roots, where hash is the URL-safe Base64 SHA-1 of the URL. Temporary stage paths append the
 * session number and a stage suffix to the final path. The maintenance job walks the roots and
 * deletes entries it judges to belong to other sessions.
 */
package com.taobao.taopai.dlc;

import android.text.TextUtils;
import android.util.Base64;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Completable;

public class DefaultCacheStorage
        implements CacheStorage
{
    private static final String TAG = "DefaultCacheStorage";

    private static final char DELIMITER = '.';

    private final File[] cacheDirs;

    /**
     * Defaults to the process id, so temporaries written by a different run carry a different
     * number.
     */
    private final int session;

    private final MessageDigest digest;

    public DefaultCacheStorage(File[] cacheDirs) {
        this(cacheDirs, android.os.Process.myPid());
    }

    public DefaultCacheStorage(File[] cacheDirs, int session) {
        this.cacheDirs = cacheDirs;
        this.session = session;

        try {
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            // This is not supposed to happen.
            throw new RuntimeException(e);
        }
    }

    @Override
    public File resolveContentPath(String type, String tid, String url) {
        final byte[] urlBytes = url.getBytes(StandardCharsets.US_ASCII);
        final byte[] fileNameBytes = digest.digest(urlBytes);
        // type: 媒体类型 tid：素材编号 urlHash： url的摘要
        final String urlHash = toBase64String(fileNameBytes);
        final String file = type + File.separator + tid + File.separatorChar + urlHash;

        // Roots are searched in order, and the first one already holding a directory at that
        // relative path wins; otherwise the first root is used for new content, so cacheDirs must
        // not be empty.
        for (File cacheDir : this.cacheDirs) {
            final File path = new File(cacheDir, file);
            if (path.isDirectory()) {
                return path;
            }
        }
        return new File(this.cacheDirs[0], file);
    }

    @Override
    public File getTemporaryContentPath(File contentPath, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            throw new IllegalArgumentException();
        }
        // Example: content path /c/9/42/abc with session 1234 and suffix download gives
        // /c/9/42/abc.1234.download.
        return new File(contentPath.getAbsolutePath() + DELIMITER + this.session + DELIMITER + suffix);
    }

    @Override
    public Completable createMaintenanceJob() {
        return Completable.fromRunnable((Runnable) this::removeStaleTemporaryFiles);
    }

    private static String toBase64String(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Looks at every entry three levels below each root, skipping levels that cannot be listed, and
     * deletes the entries isContentOrCacheFileName rejects; a failed delete is logged and the walk
     * continues.
     */
    private void removeStaleTemporaryFiles() {
        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(DELIMITER);

        for (File cacheDir : this.cacheDirs) {
            final File[] types = cacheDir.listFiles();
            if (types == null) {
                continue;
            }
            for (File type : types) {
                final File[] tids = type.listFiles();
                if (tids == null) {
                    continue;
                }
                for (File tid : tids) {
                    final File[] entries = tid.listFiles();
                    if (entries == null) {
                        continue;
                    }
                    for (File entry : entries) {
                        if (isContentOrCacheFileName(splitter, entry)) {
                            continue;
                        }
                        try {
                            TPFileUtils.deleteRecursive(entry);
                        } catch (Exception e) {
                            Log.fe(TAG, e, "unable to delete %s", entry.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true, meaning keep, for names with fewer than three dot-separated tokens or whose
     * second token is not an integer, logging the malformed ones. Otherwise it keeps the entry only
     * when that integer equals session. Example with session 7: a.7.b is kept, a.9.b is deleted,
     * a.x.b is kept.
     */
    private boolean isContentOrCacheFileName(TextUtils.SimpleStringSplitter splitter, File file) {
        /*
         * expect: ~/{type}/{tid}/{sha1sum}
         */
        splitter.setString(file.getName());
        if (!splitter.hasNext()) {
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
        // skip sha1sum
        splitter.next();
        if (!splitter.hasNext()) {
            // cache file without intermediate state
            return true;
        }
        final String sessionToken = splitter.next();

        if (!splitter.hasNext()) {
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }

        final int processId;

        try {
            processId = Integer.parseInt(sessionToken);
        } catch (Throwable e) {
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }

        // FIXME File could be in use by other application instance
        return processId == this.session;
    }

}

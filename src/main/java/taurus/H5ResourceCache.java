/*
 * Keeps an on-disk cache of image resources for H5 pages, indexed in memory by a file name derived
 * from the URL. loadCacheFromDisk fills the index from the cache directory. isCached and
 * getResource read only that index. The download methods fetch through HttpDownloader and add an
 * entry once a download succeeds. urlToFileName is the shared key function: it strips the query
 * parameters named in "ignoreCacheKeys" and then hashes the URL. isCacheEnabled gates caching to
 * image URLs that opt in.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class H5ResourceCache {
    private static final String TAG_LOG = "H5ResourceCache";

    /**
     * Resolved once when the class loads, so AppContext2 must already have its context by then.
     */
    private static final String CACHE_DIR = AppContext2.getContext().getCacheDir().getAbsolutePath() + "/h5resource/";

    /**
     * Maps cache file name to file; it is concurrent because executor threads add entries while
     * other callers read.
     */
    private static final Map<String, File> memoryCache = new ConcurrentHashMap<>();

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Only URLs whose extension maps to one of these MIME types count as cacheable.
     */
    private static final ArrayList<String> IMAGE_MIME_TYPES = new ArrayList<String>() {
        {
            add("image/jpeg");
            add("image/png");
            add("image/gif");
            add("image/tiff");
            add("image/webp");
        }
    };

    /**
     * Files ending in ".temp" are counted and logged but are neither indexed nor removed.
     */
    public static void loadCacheFromDisk() {
        WorkLog.logDebug(TAG_LOG, CACHE_DIR);
        File dir = new File(CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, for example if mkdirs
        // failed.
        if (files == null) {
            WorkLog.logError(TAG_LOG, "dir.listFiles() is null");
            return;
        }

        WorkLog.logDebug(TAG_LOG, "cache file size: " + files.length);
        List<File> tempFiles = new ArrayList<>();
        for (File file : files) {
            if ((!file.getName().endsWith(".temp"))) {
                memoryCache.put(file.getName(), file);
            } else {
                tempFiles.add(file);
            }
        }

        if (tempFiles.size() > 0) {
            WorkLog.logDebug(TAG_LOG, "temp file size: " + tempFiles.size());
        }
    }

    public static boolean isCached(String url) {
        String fileName = urlToFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // This checks the in-memory index only, so a file deleted from disk after indexing still
        // reports true.
        return memoryCache.get(fileName) != null;
    }

    public static InputStream getResource(String url) {
        String fileName = urlToFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            WorkLog.logError(TAG_LOG, "getResource fileName is invalid");
            return null;
        }

        File file = memoryCache.get(fileName);
        if (file == null) {
            WorkLog.logError(TAG_LOG, "file is not exist");
            return null;
        }
        // If the file disappeared after indexing, this returns null but leaves the stale index
        // entry in place.
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            WorkLog.logError(TAG_LOG, "getResource exception, cache maybe deleted");
            return null;
        }
    }

    public static void downloadAsync(String url) {
        // Fire-and-forget: the caller gets no result, and the index is updated on a pool thread
        // when the download finishes.
        executor.execute(() -> downloadFile(url));
    }

    private static void downloadFile(String url) {
        HttpDownloader downloader = new HttpDownloader();
        String fileName = urlToFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            WorkLog.logError(TAG_LOG, "download fileName is invalid");
            return;
        }

        int code = downloader.download(url, CACHE_DIR, fileName);
        WorkLog.logDebug(TAG_LOG, "download " + code + ": " + url);
        // ALREADY_EXISTS is not SUCCESS, so a file that is already on disk is not added to the
        // index here; only loadCacheFromDisk picks it up.
        if (code == HttpDownloader.SUCCESS) {
            memoryCache.put(fileName, new File(CACHE_DIR, fileName));
        }
    }

    public static int downloadSync(String url) {
        HttpDownloader downloader = new HttpDownloader();
        String fileName = urlToFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            WorkLog.logError(TAG_LOG, "downloadSync fileName is invalid");
            // -1 matches HttpDownloader.FAILURE, so callers see one code for a bad URL and a
            // failed download.
            return -1;
        }

        int code = downloader.download(url, CACHE_DIR, fileName);
        if (code == HttpDownloader.SUCCESS) {
            memoryCache.put(fileName, new File(CACHE_DIR, fileName));
        }
        return code;
    }

    /**
     * Builds the cache file name from the url, leaving out the query parameters
     * listed in "ignoreCacheKeys".
     */
    public static String urlToFileName(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            // ignore
        }
        if (uri == null) {
            WorkLog.logError(TAG_LOG, "urlToFileName url is invalid");
            return null;
        }

        // The raw, still-encoded value is used so that the removed text matches the URL exactly;
        // this is also why commas are split as "%2C".
        String ignoreCacheKeysStr = getRawQueryParameter(uri, "ignoreCacheKeys");
        if (!TextUtils.isEmpty(ignoreCacheKeysStr)) {
            WorkLog.logDebug(TAG_LOG, "ignoreCacheKeys = " + ignoreCacheKeysStr);
            String[] ignoreCacheKeys = ignoreCacheKeysStr.split("%2C");
            url = url.replace("ignoreCacheKeys=" + ignoreCacheKeysStr, "");

            for (String ignoreCacheKey : ignoreCacheKeys) {
                if(!TextUtils.isEmpty(ignoreCacheKey)){
                    // Each listed key is removed together with its raw value by plain substring
                    // replacement on the URL text.
                    url = url.replace(ignoreCacheKey + "=" + getRawQueryParameter(uri, ignoreCacheKey), "");
                }
            }
        }

        if (AppContext2.isDebug()) {
            WorkLog.logDebug(TAG_LOG, "cache file url = " + url);
        }
        // The MD5 of the normalised URL is the cache file name and index key.
        String fileName = Md5Util2.md5(url);
        WorkLog.logDebug(TAG_LOG, "cache file = " + fileName);
        return fileName;
    }

    /**
     * Returns the first matching pair's encoded value, "" for a bare key with no '=', or null when
     * the key or the whole query is missing. For example, with query "a=1&b", key "b" gives "".
     */
    private static String getRawQueryParameter(Uri uri, String key) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : pair.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * Both conditions must hold: an image extension and gdtEnableCache exactly equal to "true",
     * which is case-sensitive.
     */
    public static boolean isCacheEnabled(String url) {
        if (!isCacheableType(url)) {
            return false;
        }

        boolean enableCache = false;
        try {
            Uri uri = Uri.parse(url);
            String enableCacheStr = uri.getQueryParameter("gdtEnableCache");
            enableCache = Boolean.TRUE.toString().equals(enableCacheStr);
        } catch (Exception e) {
            WorkLog.logException(TAG_LOG, "enableCache exception", e);
        }
        return enableCache;
    }

    public static boolean isCacheableType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // An unknown extension yields a null type, which is not in the list, so the URL is treated
        // as not cacheable.
        String type = mime.getMimeTypeFromExtension(extension);
        boolean isValid = IMAGE_MIME_TYPES.contains(type);
        if (isValid) {
            WorkLog.logDebug(TAG_LOG, "cache type = " + type);
        }
        return isValid;
    }
}

/*
 * Downloads the first bytes of a video ahead of playback. The request is JSON: {"bytes": n,
 * "videoInfoList": [{"encodeType", "url", "cacheKey"}]}; each listed video's first n bytes are
 * stored under its cache key in the app's video preload cache. Returns the url of the first video
 * that was stored, or null when none could be fetched. Runs the download on the calling thread.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class VideoPreloader {

    private static final String TAG = "VideoPreloader";
    private static final String CACHE_DIR = "video_preload";
    private static final int TIMEOUT_MS = 15000;

    private VideoPreloader() {
    }

    public static String preload(Context context, JSONObject request) {
        if (context == null || request == null) {
            return null;
        }
        long bytes = request.optLong("bytes", 0);
        JSONArray videos = request.optJSONArray("videoInfoList");
        if (bytes <= 0 || videos == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String preloaded = null;
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.optJSONObject(i);
            if (video == null) {
                continue;
            }
            String url = video.optString("url", null);
            String cacheKey = video.optString("cacheKey", null);
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheKey)) {
                continue;
            }
            if (download(url, new File(dir, cacheKey), bytes) && preloaded == null) {
                preloaded = url;
            }
        }
        return preloaded;
    }

    /** Stores up to maxBytes of the url's content in the file; false when nothing was stored. */
    private static boolean download(String url, File target, long maxBytes) {
        HttpURLConnection connection = null;
        File partial = new File(target.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Range", "bytes=0-" + (maxBytes - 1));
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            long written = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while (written < maxBytes && (n = in.read(buffer, 0, (int) Math.min(buffer.length, maxBytes - written))) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                }
            }
            return written > 0 && (!target.exists() || target.delete()) && partial.renameTo(target);
        } catch (Exception e) {
            Log.w(TAG, "preload failed: " + url, e);
            return false;
        } finally {
            partial.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Image helpers for density conversion, local-path detection, size lookup, transform-type mapping,
 * cache file locations and a long-image test. getImageSize chooses its source from the URL. Local
 * paths are measured by decoding only the file's bounds. Other URLs are measured from the width
 * and height in the media id they carry. Failures on either route are logged through MagicMediaLog
 * and give null.
 */
package taurus;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;
import com.alibaba.doraemon.utils.StringUtils;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;

public class ImageTools {

    /**
     * The minimum width, in pixels, for isLongImage to consider an image.
     */
    private static final int MIN_LONG_SIDE = 720;//像素
    /**
     * The width-to-height ratio that must be exceeded, not merely reached.
     */
    private static final float MAX_ASPECT_RATIO = 3f;


    public static int dpToPx(Context context, float dp) {
        // Without display metrics the dp value is returned unscaled, as if the density were 1.
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return (int) dp;
        }
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isLocalPath(String url) {
        // Both "file:" URIs and absolute paths count as local; the test is case-insensitive.
        return !TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("file:") || url.toLowerCase().startsWith("/"));
    }

    public static ImageProperty.ImageSize decodeImageSize(File file) {
        if (file == null) {
            return null;
        }
        ImageProperty.ImageSize sizePark = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode reads the header without allocating pixels; if the file cannot
            // be decoded, outWidth and outHeight are left at -1, so a size object is still
            // returned.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            //图片宽度
            int width = opts.outWidth;
            int height = opts.outHeight;
            sizePark = new ImageProperty.ImageSize(width, height);
        } catch (Exception e) {
            MagicMediaLog.logError("ImageTools", StringUtils.getAppendString("decode file fail ", e.getMessage()));
        }
        return sizePark;
    }


    public static ImageProperty.ImageSize getImageSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ImageProperty.ImageSize sizePark = null;
        if (isLocalPath(url)) {
            String path = url.toLowerCase().startsWith("file:") ? Uri.parse(url).getPath() : url;
            File file = new File(path == null ? url : path);
            sizePark = decodeImageSize(file);
        } else {
            try {
                MediaId mid = null;
                // Media id URIs are parsed directly; other URLs first have their base64 media id
                // extracted.
                if (MediaIdManager.isMediaIdUri(url)) {
                    mid = MediaIdManager.transferToMediaIdObj(url);
                } else {
                    final String mediaIdBase64 = MediaIdManager.transferToMediaIdFromUrl(url);
                    mid = MediaIdManager.transferToMediaIdObj(mediaIdBase64);
                }
                if (mid != null) {
                    int width = mid.getWidth();
                    int height = mid.getHeight();
                    sizePark = new ImageProperty.ImageSize(width, height);
                }
            } catch (MediaIdEncodingException e) {
                MagicMediaLog.logError("ImageTools", StringUtils.getAppendString("check media id fail ", e.getMessage()));
            }
        }

        return sizePark;
    }

    public static ImageProperty.TransformType getTransformType(int type) {
        // Negative codes are UN_SET; 1, 2, 9 and 49 have their own types; every other non-negative
        // code, including 0, falls through to RECT.
        if (type < 0) {
            return ImageProperty.TransformType.UN_SET;
        }
        switch (type) {
            case 1:
                return ImageProperty.TransformType.CIRCLE;
            case 2:
                return ImageProperty.TransformType.GIF;
            case 9:
                return ImageProperty.TransformType.ROUND_RECT;
            case 49:
                return ImageProperty.TransformType.BAZIER;
        }
        return ImageProperty.TransformType.RECT;
    }

    public static File getExternalCacheFile(Context context, String filename) {
        File dir = null;
        try {
            // Any throwable from the context is logged, and the external storage root is used
            // instead.
            dir = context.getExternalCacheDir();
        } catch (Throwable e) {
            MagicMediaLog.logError("ImageTools", "EXP " + e.getMessage());
        }
        if (dir == null) {
            String cacheDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            dir = new File(cacheDir);
        }
        // If the directory is not writable or filename is null, the directory itself is returned,
        // so callers must tell a file from a directory.
        if (dir.canWrite() && filename != null) {
            return new File(dir, filename);
        } else {
            return dir;
        }
    }

    public static File getCacheFile(Context context, String filename) {
        File cacheDir = context.getCacheDir();
        // Returns null when the context has no cache directory.
        if (cacheDir == null) {
            return null;
        }
        if (filename != null) {
            return new File(cacheDir, filename);
        } else {
            return cacheDir;
        }
    }

    /**
     * 长图片
     */
    public static boolean isLongImage(int width, int height) {
        // Only wide images qualify. For example, 2200x700 gives 3.14 and counts as long, while
        // 2100x700 gives exactly 3 and does not.
        if (height > 0 && width >= MIN_LONG_SIDE) {
            float ratio = 0;
            // Portrait and square images keep a ratio of 0, so they always return false.
            if (height < width) {
                ratio = width * 1f / height;
            }
            if (ratio > MAX_ASPECT_RATIO) {
                return true;
            }
        }
        return false;
    }
}

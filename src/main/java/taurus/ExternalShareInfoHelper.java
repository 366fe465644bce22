/*
 * Finds or makes cover images for shared videos, reads video metadata and EXIF rotation, and names
 * the app a share came from. Cover paths live in a static map keyed by "video:" plus the path, a
 * colon and the MediaStore id. loadVideoCover fills the map on the calling thread,
 * prefetchVideoCover fills it on a background thread, and getCachedCoverPath only reads it. Both
 * loaders try the MediaStore thumbnail table first and fall back to writing a MINI_KIND thumbnail
 * as a JPEG in the external cache directory. The map is reached only through two helpers that
 * synchronize on it, because background and caller threads share it.
 */
package taurus;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.im.base.model.share.ShareModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ExternalShareInfoHelper {
    private static final String          LOG_TAG        = "ExternalShareInfoHelper";

    /**
     * Maps a video key to a cover file path. Entries are never removed, so a path can outlive its
     * file; prepareVideoCover checks for this, but loadVideoCover and getCachedCoverPath do not.
     */
    private static HashMap<String, String> coverPathCache = new HashMap<>(1);

    private static String getCoverFromCache(String key) {
        synchronized (coverPathCache) {
            return coverPathCache.get(key);
        }
    }

    private static void putCoverToCache(String key, String path) {
        synchronized (coverPathCache) {
            coverPathCache.put(key, path);
        }
    }

    /**
     * Only the three pure rotation tags map to 90, 180 or 270 degrees. Flipped, transposed,
     * missing or unreadable orientations give 0, as does any exception while opening the file.
     */
    public static int getExifRotation(String filePath) {
        int degree = 0;
        try {
            File pictureFile = new File(filePath);
            ExifInterface exifInterface = new ExifInterface(pictureFile.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Sets sourceAppName to the referring app's label, or to null when the referrer is unknown or
     * the package cannot be found.
     */
    public static void fillSourceAppName(ShareModel model, Activity activity) {
        SourceAppInfo sourceAppInfo = getSourceAppInfo(activity);
        model.sourceAppName = sourceAppInfo.label == null ? null : sourceAppInfo.label.toString();
    }

    /**
     * Builds the same key format as loadVideoCover and starts filling the cache without waiting
     * for a result.
     */
    public static void prefetchVideoCover(String path, long videoId) {
        String videoKey = VIDEO_KEY + path + ":" + String.valueOf(videoId);
        prepareVideoCover(videoKey);
    }

    /**
     * Returns at once when a cached cover still exists on disk. Otherwise the MediaStore query and
     * any thumbnail writing run on ThreadPool, so the caller is not blocked.
     */
    private static void prepareVideoCover(final String key) {
        if (TextUtils.isEmpty(key) || !key.startsWith(VIDEO_KEY)) {
            return;
        }
        String coverPath = getCoverFromCache(key);
        if (!TextUtils.isEmpty(coverPath) && FileUtil6.isPathExists(coverPath)) {
            putCoverToCache(key, coverPath);
            return;
        }

        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The key is split at its last colon so that colons inside the path stay in the
                // path. For example, "video:/sdcard/a.mp4:42" has its last colon at index 19,
                // which gives the path "/sdcard/a.mp4" and the id 42. An id that does not parse
                // becomes 0.
                int divider = key.lastIndexOf(":");
                String path = null;
                long videoId = 0;
                if (divider > VIDEO_KEY.length() - 1) {
                    path = key.substring(VIDEO_KEY.length(), divider);
                    try {
                        videoId = Long.parseLong(key.substring(divider + 1));
                    } catch (NumberFormatException e) {
                        videoId = 0;
                    }
                }
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }

                // A MediaStore hit has already cached its path, so a thumbnail is generated only
                // on a miss.
                if (!queryCoverFromMediaStore(key, videoId)) {
                    createCoverThumbnail(key, path, videoId);
                }
            }
        });
    }

    /**
     * Returns null until a load or prefetch for the same path and id has cached a cover. It does
     * not check that the file still exists.
     */
    public static String getCachedCoverPath(String path, long videoId) {
        String videoKey = VIDEO_KEY + path + ":" + String.valueOf(videoId);
        return getCoverFromCache(videoKey);
    }

    /**
     * Works on the calling thread and reports through uiCallback before returning, with either a
     * cover path or an error text. On a cache miss it may query MediaStore and encode a JPEG on
     * this thread.
     */
    public static void loadVideoCover(String path, long videoId, ResultCallback2<String, String> uiCallback) {
        //参数：路径加id作为key
        String videoKey = VIDEO_KEY + path + ":" + String.valueOf(videoId);
        String cachedPath = getCoverFromCache(videoKey);
        if (cachedPath != null) {
            uiCallback.onSuccess(cachedPath);
            return;
        }

        // Uses the same last-colon split as prepareVideoCover to recover the path and id that were
        // just joined into the key.
        int divider = videoKey.lastIndexOf(":");
        String videoPath = null;
        long vd = 0;
        if (divider > VIDEO_KEY.length() - 1) {
            videoPath = videoKey.substring(VIDEO_KEY.length(), divider);
            try {
                vd = Long.parseLong(videoKey.substring(divider + 1));
            }catch (NumberFormatException e) {
                vd = 0;
            }
        }
        if(videoPath == null) {
            uiCallback.onError("video path is invalid!");
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            uiCallback.onError("not found video cover pic!");
            return;
        }

        //先查询数据库
        if (queryCoverFromMediaStore(videoKey, vd)) {
            uiCallback.onSuccess(getCoverFromCache(videoKey));
            return;
        }
        //无缩略图，同步生成封面图片
        if(!createCoverThumbnail(videoKey, videoPath, vd)) {
            uiCallback.onError("not found video cover pic!");
            return;
        }
        // This line is reached only after createCoverThumbnail has stored the new path, so the
        // cache read returns that path.
        uiCallback.onSuccess(getCoverFromCache(videoKey));
    }

    /**
     * Prefix that marks cover cache keys; prepareVideoCover ignores any key without it.
     */
    private static final String VIDEO_KEY = "video:";

    /**
     * Looks up the system thumbnail row for videoId and uses the first row's file path only if
     * that file exists. A hit is cached under videoKey and returns true. A failed query, no row,
     * an empty path or a missing file all return false and leave the cache unchanged.
     */
    private static boolean queryCoverFromMediaStore(String videoKey, long videoId) {
        // 查询数据库
        String coverPath = null;
        String[] thumbColumns = new String[] {MediaStore.Video.Thumbnails.DATA};
        String whereClause = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
        Cursor cursor = null;
        String newId = String.valueOf(videoId);
        try {
            cursor = AppContext2.getContext().getContentResolver()
                    .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, whereClause, new String[] { newId }, null);
        } catch (Exception e) {
            ShareLog.warn(LOG_TAG, "查询数据库失败:" + e.getMessage());
            return false;
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    coverPath = cursor.getString(0);
                    if (!TextUtils.isEmpty(coverPath) && !new File(coverPath).exists()) {
                        coverPath = null;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(coverPath)) {
            putCoverToCache(videoKey, coverPath);
            return true;
        } else {
            ShareLog.warn(LOG_TAG, "通过cursor没有获得缩略图路径");
            return false;
        }
    }

    /**
     * Asks MediaStore for a MINI_KIND thumbnail of videoId, and videoPath only supplies the file
     * name. The random UUID makes each call write a new file, such as "a.mp4_<uuid>.jpg" in the
     * external cache directory. Success is judged by the written file having a nonzero length,
     * because saveBitmapToFile deletes the file on any failure. Only then is the path cached.
     */
    private static boolean createCoverThumbnail(String videoKey, String videoPath, long videoId) {
        Bitmap videoCover = MediaStore.Video.Thumbnails.getThumbnail(AppContext2.getContext().getContentResolver(),
                videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        String coverPath = null;
        if (AppContext2.getContext() != null) {
            File file = new File(videoPath);
            String fileName = file.getName() + "_" + UUID.randomUUID().toString() + ".jpg";
            coverPath = AppContext2.getContext().getExternalCacheDir().getAbsolutePath() + "/" + fileName;
        }
        if (!TextUtils.isEmpty(coverPath)) {
            saveBitmapToFile(coverPath, videoCover);
        }
        // The bitmap is recycled after writing because only the file is kept.
        if (videoCover != null) {
            videoCover.recycle();
        }

        if (!TextUtils.isEmpty(coverPath) && new File(coverPath).length() > 0) {
            putCoverToCache(videoKey, coverPath);
            return true;
        }
        return false;
    }

    /**
     * 获取视频时长(秒)、宽高和码率
     */
    public static VideoInfo2 getVideoInfo(String path) {
        // Each value stays 0 until its own step succeeds, and an exception skips the later steps.
        // So a failed bitrate parse still returns duration and size. Duration is truncated from
        // milliseconds: 12999 ms becomes 12 seconds.
        long duration = 0;
        int width = 0;
        int height = 0;
        long bitrate = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            //时长
            duration = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));

            //方法获取视频分辨率的宽和高
            Bitmap bitmap = retriever.getFrameAtTime();
            // Width and height come from a decoded frame rather than from metadata keys, so they
            // stay 0 when no frame can be extracted.
            if(bitmap != null){
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            //码率
            bitrate = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (Exception e) {
            ShareLog.error(LOG_TAG, "获取视频文件信息失败:" + e.getMessage());
        } finally {
            try {
                // Release runs in finally so the retriever is freed on every path.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new VideoInfo2(duration, width, height, bitrate);
    }

    /**
     * Plain holder filled by getVideoInfo; a zero means that value could not be read.
     */
    public static class VideoInfo2 {
        public long durationSeconds;
        public int  width;
        public int  height;
        public long bitrate;

        /**
         * 参数1:时长，参数2：宽度，参数3:高度 ，参数4:码率
         */
        VideoInfo2(long dt, int width, int height, long bitrate) {
            this.durationSeconds = dt;
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }
    }

    /**
     * Returns the text after the last dot, so "clip.mp4" gives "mp4". With no dot, lastIndexOf
     * gives -1, so the whole string is returned. Null or empty input gives null.
     */
    public static String getFileExtension(String fileUri) {
        if (fileUri == null || "".equals(fileUri)) {
            return null;
        }
        return fileUri.substring(fileUri.lastIndexOf(".") + 1);
    }


    /**
     * 确保缩略图文件已生成
     *
     * @param videoPath     视频文件路径
     * @param thumbnailPath 缩略图文件路径
     * @return 始终为 true
     */
    public static boolean ensureThumbnailFile(String videoPath, String thumbnailPath) {

        // A file that exists with a nonzero length is left as it is. Otherwise a thumbnail is
        // decoded straight from the video file, unlike createCoverThumbnail, which uses the
        // MediaStore id.
        File file = new File(thumbnailPath);
        //判空文件存在且不为零
        if (!file.exists() || file.length() == 0) {
            ShareLog.error(LOG_TAG,"文件不存在");
            //生成缩略图
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (!TextUtils.isEmpty(thumbnailPath)) {
                saveBitmapToFile(thumbnailPath, bitmap);
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Callers that need to know whether a thumbnail exists must check the file's length
        // themselves.
        return true;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and overwrites any file at path. Any failure is
     * logged and the partial file deleted, which lets callers treat a nonzero length as success.
     */
    private static void saveBitmapToFile(String path, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File jpgFile = new File(path);
            fos = new FileOutputStream(jpgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            ShareLog.error(LOG_TAG, "保存缩略图失败:" + e.getMessage());
            new File(path).delete();
        } finally {
            if (fos != null) {
                try {
                    // Close errors are ignored, since flush has already run on the success path.
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Uses Activity.getReferrer, available from API 22, and takes its host as the source package
     * name. Below that level, or when the package is not found, every field stays null.
     */
    private static SourceAppInfo getSourceAppInfo(Activity activity) {
        SourceAppInfo sourceAppInfo = new SourceAppInfo();
        // 获取来源应用信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && null != activity.getReferrer()) {
            String sourcePkg = activity.getReferrer().getHost();
            if (!TextUtils.isEmpty(sourcePkg)) {
                PackageManager pm = activity.getPackageManager();
                try {
                    ApplicationInfo appinfo = pm.getApplicationInfo(sourcePkg,
                            PackageManager.GET_META_DATA);
                    sourceAppInfo.label = appinfo.loadLabel(pm);
                    sourceAppInfo.packageName = appinfo.packageName;
                    sourceAppInfo.icon = appinfo.loadIcon(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    ShareLog.error("parseSourceAppInfo:", e.getLocalizedMessage());
                }
            }
        }
        return sourceAppInfo;
    }


    /**
     * Fields are package-private, and only label is read in this class.
     */
    public static class SourceAppInfo {
        CharSequence label;
        String packageName;
        Drawable icon;
    }

}

/*
 * Manages cached video file paths under the app cache directory and inspects video files to decide
 * whether they need re-encoding. Path helpers build names either from the input file name or from
 * a hash of the path plus its modification time, and all of them land in the same video
 * subdirectory. readVideoInfo and getMediaFormat read duration, dimensions, size, mime and frame
 * rate, and loadVideoInfo combines these into one VideoInfo. canSkipEncodeFor then checks that
 * info against limits on resolution and bytes per second. Two static settings, read once from
 * remote config when the class loads, can replace the bytes-per-second limit.
 */
package taurus;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoHelper {
    /** What the video player hands its menu handlers (VideoMenuHandler.prepare) to report back to it. */
    public interface Callback {
    }

    public static final String MP4_EXTENSION = ".mp4";
    public static final String MP4_FORMAT = "mp4";
    public static final String HI_SUFFIX = "_hi";
    public static final String EMPTY_STRING = "";
    public static final long SIZE_LIMIT_SMALL = 20971520L;
    public static final long SIZE_LIMIT_LARGE = 209715200L;
    public static final String RECORDER_TAG = "taoRecorder";
    public static final String PAI_TAG = "taoPai";
    private static final String VIDEO_DIR_NAME = "video";
    private static final String TEMP_VIDEO_NAME = "encode_temp_video.mp4";
    private static final long BITRATE_THRESHOLD_HIGH = 307200L;
    private static final long BITRATE_THRESHOLD_LOW = 204800L;
    private static final long LIMIT_SHORT_SIDE = 960L;
    private static final long LIMIT_LONG_SIDE = 1280L;
    private static final float TOLERANCE_FACTOR = 1.2f;
    /**
     * True in any running mode other than release; in release it follows the remote config flag,
     * which defaults to false.
     */
    private static boolean freeEncodeOptEnabled = Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(), "video_free_encode_android_opt", false, true);
    private static int freeEncodeLimit = 0;

    static {
        // Non-numeric config falls back to 200. A value of 0 or below leaves freeEncodeLimit at 0,
        // which turns the override in canSkipEncodeFor off. With the default, 200 * 1024 = 204800
        // bytes per second.
        int limit = LongParser.parseInt(GaeaConfigInterface.getInstance().getStringValue(Module.GENERAL.getValue(), "video_free_encode_limit_android", "200", true), 200);
        if (limit > 0) {
            freeEncodeLimit = limit * 1024;
        }
    }

    public static File getVideoDir() {
        return getVideoSubDir(VIDEO_DIR_NAME);
    }

    public static File getVideoSubDir(String name) {
        // The result of mkdirs on the cache directory is not checked.
        File cacheDir = CacheDirProvider.getCacheDir(AppContextHolder.getInstance().getContext().getApplicationContext());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (TextUtils.isEmpty(name)) {
            return cacheDir;
        }
        File subDir = new File(cacheDir, name);
        // If the subdirectory cannot be created, files go directly into the cache directory
        // instead of failing.
        if (!subDir.exists() && !subDir.mkdirs()) {
            return cacheDir;
        }
        return subDir;
    }

    @Deprecated
    public static String buildOutputPath(String name, String inputPath) {
        // Without a name, the last path segment of inputPath is used, so /sdcard/a/clip.mov gives
        // clip.mov; if that is still empty, the fixed temp name is used.
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(inputPath)) {
                int lastSlash = inputPath.lastIndexOf("/");
                if (lastSlash != -1) {
                    name = inputPath.substring(lastSlash + 1);
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = TEMP_VIDEO_NAME;
            }
        }
        File dir = getVideoDir();
        // Only the text after the last dot is dropped, so clip.mov becomes <video dir>/clip.mp4
        // and a.b.mov becomes a.b.mp4.
        int lastDot = name.lastIndexOf(".");
        if (lastDot != -1) {
            name = name.substring(0, lastDot);
        }
        return StringUtils2.concat(new String[]{dir.getPath(), File.separator, name, MP4_EXTENSION});
    }

    public static String getCachePath(String videoPath, boolean withSuffix) {
        File videoFile;
        long timestamp = 0;
        // The timestamp stays 0 for an empty, invalid or missing path, so buildCachePath hashes
        // the path alone.
        if (!TextUtils.isEmpty(videoPath) && FileExtensionParser.isValidPath(videoPath) && (videoFile = new File(videoPath)).exists()) {
            timestamp = videoFile.lastModified();
        }
        return buildCachePath(videoPath, timestamp, withSuffix);
    }

    public static String getDefaultCachePath(String videoPath) {
        return getCachePath(videoPath, false);
    }

    public static String buildCachePath(String videoPath, long timestamp, boolean withSuffix) {
        String suffix = withSuffix ? HI_SUFFIX : EMPTY_STRING;
        // Mixing in the modification time gives an edited source file a new cache name. An empty
        // path always maps to the shared temp name.
        String filename = TextUtils.isEmpty(videoPath) ? TEMP_VIDEO_NAME : timestamp > 0 ? computeHashName(videoPath + timestamp) : computeHashName(videoPath);
        return StringUtils2.concat(new String[]{getVideoDir().getPath(), File.separator, filename, suffix, MP4_EXTENSION});
    }

    // Builds a file name from the hash codes of both halves of the input
    private static String computeHashName(String path) {
        // mid rounds down, so an odd-length path puts the extra character in the second half. For
        // example, abcd gives hash(ab)=3105 and hash(cd)=3169, so the name is 31053169.
        int mid = path.length() / 2;
        return String.valueOf(path.substring(0, mid).hashCode()) + String.valueOf(path.substring(mid).hashCode());
    }

    public static boolean deleteVideoFile(String videoPath) {
        if (videoPath == null) {
            return false;
        }
        File videoFile = new File(videoPath);
        // A missing path or a directory counts as already deleted and returns true without being
        // touched.
        if (!videoFile.exists() || !videoFile.isFile()) {
            return true;
        }
        return videoFile.delete();
    }

    public static boolean isFileOversized(String videoPath, boolean skipCache) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        // With skipCache, the derived output file is checked against the smaller limit; otherwise
        // the source itself is checked against the larger one. A file that does not exist is never
        // oversized.
        long limit = skipCache ? SIZE_LIMIT_SMALL : SIZE_LIMIT_LARGE;
        String path = skipCache ? buildOutputPath(null, videoPath) : videoPath;
        File videoFile = new File(path);
        return videoFile.exists() && videoFile.length() > limit;
    }

    public static VideoInfo readVideoInfo(String videoPath) {
        Bitmap frame;
        int width = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long durationSec = 0;
        int height = 0;
        long durationMs = 0;
        try {
            retriever.setDataSource(videoPath);
            // If this parse fails, the catch leaves width, height and durationSec at 0, because no
            // dimension code has run yet.
            durationSec = TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            if (CompatFlags.useMetadataDimensions()) {
                // Unparseable values fall back to 0.
                width = LongParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                height = LongParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                int rotation = LongParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
                reportRotation(rotation);
                // A rotated video reports its dimensions swapped
                if (rotation == 90 || rotation == 270) {
                    int swap = width;
                    width = height;
                    height = swap;
                }
            } else {
                // The fallback decodes a frame and takes its pixel size; a null frame leaves both
                // sides at 0.
                frame = retriever.getFrameAtTime();
                if (frame != null) {
                    width = frame.getWidth();
                    height = frame.getHeight();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            width = 0;
            height = 0;
        }
        try {
            // The duration is read again in its own try, so the millisecond value is kept even
            // when dimension reading failed after the first duration parse.
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        VideoInfo info = new VideoInfo(durationSec, width, height);
        try {
            File vidFile = new File(videoPath);
            // Size and name come from the file itself. A failure here is ignored, and these fields
            // keep their defaults.
            info.size = vidFile.length();
            info.fileName = vidFile.getName();
            info.millisecondsDuration = durationMs;
        } catch (Exception ex) {
        }
        return info;
    }

    private static void reportRotation(int rotation) {
        // Rotation is counted only when the statistics artifact is available.
        Statistics stats = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (stats != null) {
            stats.commitCountEvent("VideoInfo", "rotate", String.valueOf(rotation), 1.0);
        }
    }

    public static VideoInfo loadVideoInfo(String videoPath) {
        VideoInfo info = readVideoInfo(videoPath);
        if (info != null) {
            // Mime and frame rate come from the first video track, and the bitrate is derived from
            // size and whole-second duration.
            MediaFormat format = getMediaFormat(videoPath);
            info.mime = getMime(format);
            info.frameRate = getFrameRate(format);
            info.bitrate = getBitrate(info);
        }
        return info;
    }

    public static boolean canSkipEncode(VideoInfo info, boolean isLarge) {
        return canSkipEncodeFor(info, isLarge, "unKnow");
    }

    public static boolean canSkipEncodeFor(VideoInfo info, boolean isLarge, String action) {
        boolean result = false;
        // Any missing size, duration or dimension means encoding cannot be skipped.
        if (info != null && info.size > 0 && info.duration > 0 && info.height > 0 && info.width > 0) {
            int longEdge = Math.max(info.height, info.width);
            // avgRate is bytes per second. At or below 204800, or for large uploads, the long-edge
            // limit is 1280 * 1.2 = 1536; otherwise it is 960 * 1.2 = 1152. For example, 1280x720
            // over 10 s at 2,500,000 bytes gives avgRate 250000, so with isLarge false, 1280 is
            // not below 1152 and encoding is needed.
            long avgRate = info.size / info.duration;
            boolean resOk = ((float) longEdge) < TOLERANCE_FACTOR * ((float) (isLarge || avgRate <= BITRATE_THRESHOLD_LOW ? LIMIT_LONG_SIDE : LIMIT_SHORT_SIDE));
            // Size must stay below 307200 bytes per second of duration; for the example above,
            // 3,072,000 > 2,500,000, so it passes.
            boolean rateOk = info.duration * BITRATE_THRESHOLD_HIGH > info.size;

            if (freeEncodeOptEnabled && freeEncodeLimit > 0) {
                // When enabled, the configured limit replaces that threshold entirely.
                rateOk = freeEncodeLimit * info.duration > info.size;
            }
            result = rateOk && resOk;
        }
        if (result) {
            // A candidate that fails VideoValidator is reported under the recorder tag with the
            // caller's action and is then re-encoded.
            if (!VideoValidator.isValid(info)) {
                VideoReporter.report(info.fileName, action, info, RECORDER_TAG, false);
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public static String getMime(MediaFormat format) {
        // Returns null below API 16, or when the format is null or the key is missing.
        if (format != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && format.containsKey("mime")) {
            return format.getString("mime");
        }
        return null;
    }

    public static int getFrameRate(MediaFormat format) {
        if (format != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && format.containsKey("frame-rate")) {
            return format.getInteger("frame-rate");
        }
        return 0;
    }

    public static MediaFormat getMediaFormat(String videoPath) {
        MediaFormat vFmt;
        MediaExtractor extractor = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);
            int trackCount = extractor.getTrackCount();
            int i = 0;
            while (true) {
                if (i >= trackCount) {
                    vFmt = null;
                    break;
                }
                vFmt = extractor.getTrackFormat(i);
                // The first track whose mime starts with video/ wins; if there is none, vFmt is
                // null.
                if (vFmt.getString("mime").startsWith("video/")) {
                    extractor.selectTrack(i);
                    break;
                }
                i++;
            }
        } catch (Throwable ex) {
            // Any error, including a track without a mime, is logged and yields null.
            TraceLogger.log("getMediaFormat", "getMediaFormat error:" + ex.getMessage());
            vFmt = null;
        } finally {
            extractor.release();
        }
        return vFmt;
    }

    public static int getBitrate(VideoInfo info) {
        if (info == null || info.size <= 0 || info.duration <= 0) {
            return 0;
        }
        // Bytes times 8 over whole seconds gives bits per second, so 2,500,000 bytes over 10 s
        // gives 2,000,000.
        return (int) (((info.size * 8) / info.duration));
    }
}

/*
 * Helpers for two local image directories: one for user pictures and one for downloaded built-in
 * pictures. Built-in pictures are stored as the card name plus .png under vb_inner_image.
 * downloadPicture first writes to a _cache.png name and then moves the file, so isCachedImage,
 * which checks only the final name, never reports a half-written download. The directory getters
 * create their directory if it is missing and return a path ending in the separator, so callers
 * append a file name directly.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.FileDownloaderTask;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureUtil {
    private static final String TAG = "VB_PictureUtil";

    public static String getVbImageDir(Context context) {
        String vbImageDir = context.getFilesDir().getAbsolutePath() + File.separator + "vb_image";
        File file = new File(vbImageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        vbImageDir = file.getAbsolutePath() + File.separator;
        return vbImageDir;
    }

    public static boolean isImageFile(String path) {
        // Takes the text after the last dot, lower-cased: B.JPG gives jpg and matches. A path
        // without a dot yields the whole path, which matches none of the four suffixes.
        String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        return "jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix) || "bmp".equals(suffix);
    }

    public static String buildTimestampFileName(String format) {
        // For example, format png gives the 17-digit timestamp followed by .png.
        return getTimestamp() + "." + format;
    }

    public static String getTimestamp() {
        // Every field is fixed width, so comparing two such strings gives the same order as
        // comparing the times. Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        return format.format(new Date());
    }

    public static String getInnerImageDir() {
        // Relies on AppContextHolder already holding a context, since no context is passed in.
        Context context = AppContextHolder.getInstance().getContext();
        String dingRingImageDir = context.getFilesDir().getAbsolutePath() + File.separator + "vb_inner_image";
        File file = new File(dingRingImageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        dingRingImageDir = file.getAbsolutePath() + File.separator;
        return dingRingImageDir;
    }

    public static String getInnerImagePath(String fileName) {
        return buildInnerImagePath(fileName, false);
    }

    private static String buildInnerImagePath(String fileName, boolean isTemp) {
        return getInnerImageDir() + buildImageFileName(fileName, isTemp);
    }

    private static String buildImageFileName(String fileName, boolean isTemp) {
        // isTemp picks the temporary download name: tele_virtual_bg_00 gives
        // tele_virtual_bg_00_cache.png while downloading and tele_virtual_bg_00.png once moved.
        return fileName + (isTemp ? "_cache.png" : ".png");
    }

    public static boolean isCachedImage(String fileName) {
        String path = getInnerImagePath(fileName);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // An existing but empty file, or a directory with that name, does not count as cached.
        if (f.exists() && f.isFile() && f.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Downloads imageUrl into the inner directory under the temporary name. It reports to
     * fnSuccess on the main thread: the final path on success, an error result otherwise.
     */
    public static void downloadPicture(final String fileName, final String imageUrl, final Callback3<String> fnSuccess) {
        final String dstImageDir = getInnerImageDir();
        final String dstTempImageFileName = buildImageFileName(fileName, true);
        FileDownloaderTask task = new FileDownloaderTask(new FileDownloaderTask.DownloadListener() {
            @Override
            public void onTaskStart() {
                DDLog.d(TAG, "download onTaskStart:" + fileName);
            }

            @Override
            public void onDownloadCancel() {

            }

            @Override
            public void onDownloadBegin(long l, String s) {
                DDLog.d(TAG, "download onDownloadBegin:" + fileName);
            }

            @Override
            public void onDownloading(int i, long l) {

            }

            @Override
            public void onDownloadFinished(String s, String s1) {
                DDLog.d(TAG, "download onDownloadFinished:" + fileName);
                try {
                    String dst = getInnerImagePath(fileName);
                    // The move happens before the callback, so when fnSuccess receives dst the
                    // file already has the name isCachedImage looks for.
                    FileExtensionParser.moveFile(dstImageDir + dstTempImageFileName, dst);
                    ThreadUtils2.callOnMain(fnSuccess, dst);
                } catch (Exception e) {
                    DDLog.d(TAG, "download onDownloadFinished move fail!" + e.getMessage());
                    // A failed move is reported as an error even though the download itself
                    // finished.
                    ThreadUtils2.callOnMainError(fnSuccess, CallResult.ofMessages("onDownloadFinished move fail"));
                }
            }

            @Override
            public void onDownloadError(FileDownloaderTask.DownloaderError downloaderError) {
                DDLog.d(TAG, "download onDownloadError:" + fileName);
                try {
                    // Removes any partial temporary file. A failed delete is only logged, and the
                    // error callback still runs.
                    FileExtensionParser.deleteFile(dstImageDir + dstTempImageFileName);
                } catch (Exception e) {
                    DDLog.d(TAG, "download onDownloadError delete fail!" + e.getMessage());
                }
                ThreadUtils2.callOnMainError(fnSuccess, CallResult.ofMessages("onDownloadError"));
            }
        });
        task.download(imageUrl, dstImageDir, dstTempImageFileName, null, null);
    }
}

/*
 * Makes sure a segmentation model file with the expected MD5 exists under the app's private files
 * directory. When the file is missing or fails the check, it downloads the model into a temporary
 * file and moves it into place. The outcome goes to a Callback3: onSuccess3 with the ready file,
 * or onFailure with a CallResult message. The rest of the class copies files out of the app's
 * assets into local directories using small stream-copy helpers, separate from the download path.
 */
package taurus;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.android.mozisdk.conf.virtualbg.util.FileDownloaderTask;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分割模型下载
 */
public class SegmentModelFiles {

    private static final String LOG_TAG = "ModelFileProvider";

    /**
     * 64-bit and other callers keep separate model directories, so one never reuses or deletes the
     * other's file.
     */
    private static final String models64DirName = "models64";
    private static final String modelsDirName = "models";
    private static final String segmentFileName = "segyy.nn";
    private static final String tempFileName = "temp.nn";

    /**
     * Hex MD5 that a valid model must match; it also names the file in the download URL, so the
     * requested file and the check refer to the same value.
     */
    private static final String modelMd5 = "ad670c905cbd96e6de35cf3eaec74eca";
    /**
     * Public and not final, so callers can change it; whatever is downloaded must still pass the
     * MD5 check in isValidModelFile.
     */
    public static String modelDownloadUrl = "https://file.example/conf/virtualbackground/segyy/" + modelMd5 + ".nn";

    /**
     * 校验模型文件，不存在时下载
     */
    public static void ensureSegmentModel(Context context, boolean is64bit, Callback3<File> callback) {
        String fileName = getSegmentFileName();
        File modelParentFile;
        File modelFile;
        if (is64bit) {
            modelParentFile = new File(context.getFilesDir().getAbsolutePath(), models64DirName);
            modelFile = new File(modelParentFile.getAbsolutePath(), fileName);
        } else {
            modelParentFile = new File(context.getFilesDir().getAbsolutePath(), modelsDirName);
            modelFile = new File(modelParentFile.getAbsolutePath(), fileName);
        }

        DDLog.d(LOG_TAG, "checkSegmentModeFile file:" + modelFile.getAbsolutePath());
        // 检查文件是否存在且校验通过
        if (isValidModelFile(modelFile)) {
            if (callback != null) {
                callback.onSuccess3(modelFile);
            }
            return;
        }

        // 清空模型目录
        FileUtils.deleteDir(modelParentFile);
        modelParentFile.mkdirs();

        // The download is written under the temp name and only becomes the model file after the
        // move in onDownloadFinished.
        final File tempFile = new File(modelParentFile, tempFileName);
        final File targetFile = modelFile;

        // 开始下载
        FileDownloaderTask downloadTask = new FileDownloaderTask(new FileDownloaderTask.DownloadListener() {
            @Override
            public void onTaskStart() {
                DDLog.d(LOG_TAG, "download onTaskStart:" + fileName);
            }

            @Override
            public void onTaskEnd() {

            }

            @Override
            public void onDownloadBegin(long fileSize, String fileMd5) {
                DDLog.d(LOG_TAG, "download onDownloadBegin:" + fileName);
            }

            @Override
            public void onDownloadProgress(int progress, long speed) {

            }

            // After the move the target is checked against the MD5 again, so a completed but
            // corrupt download ends in onFailure rather than onSuccess3; an exception from the
            // move also ends in onFailure.
            @Override
            public void onDownloadFinished(String filePath, String fileMd5) {
                DDLog.d(LOG_TAG, "download onDownloadFinished:" + fileName);
                try {
                    FileExtensionParser.moveFile(tempFile.getAbsolutePath(), targetFile.getPath());
                    if (isValidModelFile(targetFile)) {
                        if (callback != null) {
                            callback.onSuccess3(targetFile);
                        }
                    } else {
                        DDLog.d(LOG_TAG, "download onDownloadFinished checkFileValid fail!");
                        CallResult result = CallResult.ofMessages("download onDownloadFinished checkFileValid fail!");
                        if (callback != null) {
                            callback.onFailure(result);
                        }
                    }
                } catch (Exception e) {
                    DDLog.d(LOG_TAG, "download onDownloadFinished move fail!" + e.getMessage());
                    CallResult result = CallResult.ofMessages("onDownloadFinished move fail");
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }
            }

            @Override
            public void onDownloadError(FileDownloaderTask.DownloaderError downloaderError) {
                DDLog.d(LOG_TAG, "download onDownloadError:" + fileName);
                try {
                    FileExtensionParser.deleteFile(tempFile.getPath());
                }catch (Exception e) {
                    DDLog.d(LOG_TAG, "download onDownloadError delete fail!" + e.getMessage());
                }
                CallResult result = CallResult.ofMessages("onDownloadError");
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
        // The target directory and name are the temp file's, which is the path the listener moves
        // from afterwards.
        downloadTask.download(modelDownloadUrl, tempFile.getParent(), tempFile.getName(), null, null);
    }

    /**
     * Valid means an existing regular file whose MD5 from Md5Util equals modelMd5; a null
     * file is simply invalid.
     */
    private static boolean isValidModelFile(File modelFile) {
        return modelFile != null &&
                modelFile.exists() &&
                modelFile.isFile() &&
                modelMd5.equals(Md5Util.getFileMd5(modelFile));
    }

    /**
     * Any exception from building or probing the path yields false.
     */
    private static boolean fileExists(String modelFilePath) {
        try {
            return new File(modelFilePath).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies every entry listed under the asset directory into fileParent by name; an existing
     * file is overwritten only when isCover is true. An IOException on any entry is logged and
     * ends the remaining copies.
     */
    public static void copyAssetsDir(Context context, File fileParent,
                                     String dirName, boolean isCover) {
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        AssetManager assetManager = context.getAssets();
        String[] fileNames;
        try {
            fileNames = assetManager.list(dirName);
            if (null != fileNames) {
                for (String fileName : fileNames) {
                    InputStream is = assetManager.open(dirName + File.separator + fileName);
                    try {
                        File desFile = new File(fileParent, fileName);
                        if (!desFile.exists() || isCover) {
                            OutputStream os = new FileOutputStream(desFile.getAbsoluteFile());
                            copyStream(is, os);
                            os.flush();
                            os.close();
                        }
                    } finally {
                        closeQuietly(is);
                    }
                }
            }
        } catch (IOException e) {
            DDLog.error(LOG_TAG, "copyAssetsFile: ", e.toString());
        }
    }

    /**
     * Returns true only when a non-null stream closed without an IOException; a null argument and
     * a failed close both give false.
     */
    public static boolean closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
                return true;
            }
        } catch (IOException ignored) {
            return false;
        }

        return false;
    }

    /**
     * 从输入流拷贝数据到输出流
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        // Copies in 1 KB chunks until read returns -1; neither stream is closed here, which stays
        // with the caller.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * 将输入流写到dest文件
     */
    private static void writeStreamToFile(File dest, InputStream is) throws IOException {
        FileOutputStream fos = new FileOutputStream(dest);
        byte[] buffer = new byte[1024];
        int count = 0;
        // Copies in 1 KB chunks, then closes both the file and the input stream once the copy
        // completes.
        while ((count = is.read(buffer)) > 0) {
            fos.write(buffer, 0, count);
        }
        fos.close();
        is.close();
    }

    /**
     * Copies the asset assetsDir/fileName to dstDir/assetsDir/fileName and creates the directory
     * if needed. An existing file is kept and counts as success unless needCover is set, in which
     * case it is deleted and copied again; any exception gives false.
     */
    public static boolean copyAssetToDir(Context context, String dstDir, String assetsDir, String fileName,
                                         boolean needCover) {
        File dstFileDir = new File(dstDir, assetsDir);
        if (!dstFileDir.exists()) {
            dstFileDir.mkdirs();
        }
        try {
            File dstFile = new File(dstFileDir, fileName);

            if (dstFile.exists()) {
                if (needCover) {
                    dstFile.delete();
                    return copyAssetFile(context, assetsDir + File.separator + fileName, dstFile);
                } else {
                    return true;
                }
            } else {
                return copyAssetFile(context, assetsDir + File.separator + fileName, dstFile);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when the asset opened and was fully written to dest; an IOException from
     * opening or writing gives false.
     */
    public static boolean copyAssetFile(Context context, String sourceFileName, File dest) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(sourceFileName);
            writeStreamToFile(dest, is);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private static String getSegmentFileName() {
        return segmentFileName;
    }

}

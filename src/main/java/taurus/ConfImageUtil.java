/*
 * Saves a Bitmap as a PNG or JPEG image in the device gallery and reports the result as a Uri
 * through a Callback3. Input is checked on the calling thread, and the work then runs on a new
 * thread. When the target-30 feature is on and the device is at Android Q or later, the image goes
 * into MediaStore as a pending row, is made visible after writing, and is then turned back into a
 * file path through a DATA-column query; when the query finds no path, the content Uri is reported
 * instead. Otherwise the image is written to the public DCIM/Camera directory and passed to the
 * media scanner. Failures are reported through the same callback, with a short message.
 */
package taurus;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class ConfImageUtil {
    private static final String TAG = "ConfImageUtil";
    private static final String CAMERA_DIR	= "Camera";
    private static final String JPEG_MIME = "image/jpeg";
    private static final String PNG_MIME = "image/png";

    public static void saveBitmapAsImage(final Context context, final Bitmap bitmap, final Bitmap.CompressFormat format, final Callback3<Uri> callback) {
        if (context == null) {
            // Every outcome, whether a failure message or a success Uri, is delivered through
            // ThreadUtils2.callOnMain with the callback.
            ThreadUtils2.callOnMain(callback, CallResult.failure("context is null"));
            return;
        }

        // A recycled bitmap can't be compressed, so it is rejected here, before any thread is
        // started.
        if (bitmap == null || bitmap.isRecycled()) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("bitmap invalid"));
            return;
        }

        // All disk and ContentResolver work happens on this worker thread, so the callback is
        // invoked off the caller's thread.
        ActivityUtils.newThread(TAG).start(new Runnable() {

            @Override
            public void run() {
                // A random UUID gives a unique name, and the extension follows the requested
                // format: ".png" for PNG and ".jpg" for anything else.
                String fileName = UUID.randomUUID().toString() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
                if (TextUtils.isEmpty(fileName)) {
                    ThreadUtils2.callOnMain(callback, CallResult.failure("failed to get fileName"));
                    return;
                }

                if (CommonUtils.isTarget30FeatureEnable(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String imageUriString = insertImageToMediaStore(context.getContentResolver(), bitmap, format, fileName);
                    Logger6.logInfo(TAG, "insertImage: uri = %s", imageUriString);
                    if (TextUtils.isEmpty(imageUriString)) {
                        ThreadUtils2.callOnMain(callback, CallResult.failure("save image failed"));
                    } else {
                        String imagePath = getRealPathFromUri(context, Uri.parse(imageUriString));
                        ThreadUtils2.callOnMain(callback, Uri.parse(TextUtils.isEmpty(imagePath) ? imageUriString : imagePath));
                    }
                } else {
                    String path = getImageDirectory();
                    if (TextUtils.isEmpty(path)) {
                        ThreadUtils2.callOnMain(callback, CallResult.failure("get pic save path failed"));
                        return;
                    }

                    // getImageDirectory ends its path with a separator, so a plain join with the
                    // file name gives a full file path.
                    File outFile = new File(StringUtils2.join(new String[] { path, fileName }));
                    if (!writeBitmapToFile(bitmap, format, outFile)) {
                        ThreadUtils2.callOnMain(callback, CallResult.failure("save image failed"));
                        return;
                    }

                    // scanMediaFile returns false only for null arguments, so on this path success
                    // is reported once the file is written, whether or not the scan succeeds.
                    if (!scanMediaFile(context, outFile)) {
                        ThreadUtils2.callOnMain(callback, CallResult.failure(
                                StringUtils2.join(new String[] { "insertIntoContent failed: ", outFile.getAbsolutePath() })));
                        return;
                    } else {
                        ThreadUtils2.callOnMain(callback, Uri.parse(outFile.getAbsolutePath()));
                    }
                }
            }
        });
    }

    /**
     * Compresses at quality 100 into the given file. Success is judged by whether compression
     * succeeds and the file exists after the flush, and the stream is closed in every case.
     */
    private static boolean writeBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, File dstFile) {
        if (dstFile == null) {
            return false;
        }

        boolean result = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dstFile);
            boolean compressed = bitmap.compress(format, 100, fos);
            fos.flush();
            result = compressed && dstFile.exists();
        } catch (IOException ex) {
            Logger6.logInfo(TAG, "saveBitmapToFile failed: ", StringUtils2.stackTraceOf(ex));
        } finally {
            IOUtils.close(fos);
        }

        return result;
    }

    /**
     * 获取图片保存的目录（dcim/Camera/），没有则创建，并返回路径
     */
    public static String getImageDirectory() {
        try {
            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The directory is created when it is missing. The path returned ends with a
            // separator, and null is returned if anything throws.
            f = new File(StringUtils2.join(new String[] { f.getAbsolutePath(), File.separator, CAMERA_DIR }));
            if (!f.exists()) {
                f.mkdirs();
            }

            return f.getAbsolutePath() + File.separator;
        } catch (Exception ex) {
            Logger6.logInfo(TAG, "getImageDir failed.", StringUtils2.stackTraceOf(ex));
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 把图片加入系统图库
     */
    private static boolean scanMediaFile(Context context, File dstFile) {
        if (context == null || dstFile == null) {
            return false;
        }

        try {
            // The scan is started without a completion callback, and any Throwable is only logged.
            MediaScannerConnection.scanFile(context, new String[] { dstFile.getAbsolutePath() }, null, null);
        } catch (Throwable th) {
            Logger6.logDebug(TAG, "scanFile failed: " + th.getMessage());
        }
        return true;
    }

    /**
     * 保存图片到公共媒体库
     */
    private static String insertImageToMediaStore(ContentResolver resolver, Bitmap bitmap, Bitmap.CompressFormat format, String name) {
        // An empty name falls back to "Image". The MIME type is JPEG only for the JPEG format, and
        // every other format is labelled PNG.
        String disPlayName = TextUtils.isEmpty(name) ? "Image" : name;
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, disPlayName);
        String mime_type = format == Bitmap.CompressFormat.JPEG ? JPEG_MIME : PNG_MIME;
        values.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
        // MediaStore date columns hold seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000L);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000L);
        // IS_PENDING set to 1 keeps the row hidden from other apps while the bytes are written.
        // Setting it back to 0 after writing makes the image visible.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }

        try {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (!bitmap.compress(format, 100, out)) {
                    throw new IOException("compress failed");
                }
            }
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return uri.toString();
        } catch (Exception e) {
            Logger6.logInfo(TAG, "Failed to insert image", e);
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * 从图库Uri获取图片的真实路径
     */
    public static String getRealPathFromUri(Context context, Uri imageUri) {
        if (imageUri == null) {
            return null;
        }

        if (ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
            return imageUri.getPath();
        }

        Cursor cursor = null;
        try {
            // Queries only the DATA column and reads the first row. If the column lookup throws,
            // column index 1 is used. The cursor is always closed, and null is returned when there
            // is no row or when any Throwable is thrown.
            String[] projection = { MediaStore.Images.Media.DATA };
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(imageUri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex;
                    try {
                        columnIndex = cursor.getColumnIndexOrThrow(
                                MediaStore.Images.Media.DATA);
                    }catch (IllegalArgumentException e) {
                        columnIndex = 1;
                    }
                    return  cursor.getString(columnIndex);
                }
            }
        } catch (Throwable ex) {
            Logger6.logInfo(TAG, "getRealPathFromURI failed.", StringUtils2.stackTraceOf(ex));
        } finally {
            IOUtils.close(cursor);
        }
        return null;
    }
}

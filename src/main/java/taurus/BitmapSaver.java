/*
 * Saves bitmaps as image files: into the app's pictures folder (returning the file path, "" when
 * it fails), as a named PNG in a given folder (returning whether it was written), or into the
 * phone's gallery in the background with a callback on the main thread.
 */
package taurus;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    public interface SaveCallback {
        void onSuccess(String picturePath);

        void onError(Throwable throwable);
    }

    private static String extension(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
    }

    /** Writes the bitmap into the app's pictures folder; with recycle the bitmap is freed after. */
    public static String saveBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || context == null) {
            return "";
        }
        Bitmap.CompressFormat fmt = format == null ? Bitmap.CompressFormat.JPEG : format;
        File file = new File(CacheDirProvider.getPrimarySaveDir(context), "IMG_" + System.currentTimeMillis() + "." + extension(fmt));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(fmt, 100, out)) {
                return "";
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /** Writes the bitmap as a PNG named fileName into dir at the given quality. */
    public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap, int quality) {
        if (bitmap == null || dir == null || fileName == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String saveToFile(Bitmap bitmap, Context context, Bitmap.CompressFormat format, boolean recycle) {
        return saveBitmap(bitmap, context, format, recycle);
    }

    /** Adds the bitmap to the gallery (Pictures) as a JPEG, off the main thread. */
    public static void saveToGallery(final Bitmap bitmap, final SaveCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        BackgroundTaskFactory.create("BitmapSaver").start(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = insertIntoGallery(bitmap);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(path);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private static String insertIntoGallery(Bitmap bitmap) throws IOException {
        Context context = AppContext2.getContext();
        if (bitmap == null || context == null) {
            throw new IOException("nothing to save");
        }
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("gallery insert failed");
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("gallery open failed");
        }
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
        } finally {
            out.close();
        }
        return uri.toString();
    }
}

/*
 * Loads the thumbnails of the chooser's grid from the media store: each image (by its media store
 * id) is decoded small on a background thread, turned upright by its orientation and set on the
 * view, unless the view was given another image meanwhile. release() stops the loader.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseImageLoader {
    private static final int THUMB_SIZE = 256;

    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, Integer> pending = new WeakHashMap<>();

    public DatabaseImageLoader(Context context) {
        this.context = context;
    }

    public void loadImage(int imageId, ImageView view, int orientation) {
        pending.put(view, imageId);
        view.setImageDrawable(null);
        executor.execute(() -> {
            Bitmap bitmap = decode(imageId, orientation);
            mainHandler.post(() -> {
                Integer wanted = pending.get(view);
                if (wanted != null && wanted == imageId) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap decode(int imageId, int orientation) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null || orientation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        executor.shutdownNow();
        pending.clear();
    }
}

/*
 * Compresses images to JPEG files in the app's cache: at a scale and quality (compress(path,
 * scale, quality), which throws when the image cannot be read or written), at one of the
 * compressImage levels 0-3 (25, 50, 75, 100 % quality), or in the background with the outcome
 * posted to the UploadEventBus (compress(path)).
 */
package com.alibaba.laiwang.photokit.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import taurus.AppContext2;
import taurus.UploadEvent;
import taurus.UploadEventBus;
import taurus.UploadTaskInfo;

public class Compressor {

    private static final Compressor INSTANCE = new Compressor();
    private static final float[] LEVEL_QUALITY = {0.25f, 0.5f, 0.75f, 1.0f};
    /** Quality of the background compression of a screenshot or picture to send. */
    private static final float DEFAULT_QUALITY = 0.85f;

    public static Compressor getInstance() {
        return INSTANCE;
    }

    public String compress(String path, int level) {
        float quality = LEVEL_QUALITY[Math.max(0, Math.min(LEVEL_QUALITY.length - 1, level))];
        try {
            return compress(path, 1.0f, quality);
        } catch (IOException e) {
            return null;
        }
    }

    public String compress(String path, float scale, float quality) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("not an image: " + path);
        }
        Bitmap scaled = source;
        if (scale > 0 && scale < 1.0f) {
            int width = Math.max(1, Math.round(source.getWidth() * scale));
            int height = Math.max(1, Math.round(source.getHeight() * scale));
            scaled = Bitmap.createScaledBitmap(source, width, height, true);
        }
        File dir = new File(AppContext2.getContext().getCacheDir(), "compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no cache folder " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            int jpegQuality = Math.round(Math.max(0f, Math.min(1f, quality)) * 100);
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream)) {
                throw new IOException("could not write " + out);
            }
        }
        return out.getAbsolutePath();
    }

    public void compress(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadTaskInfo task = new UploadTaskInfo(path);
                try {
                    task.setCompressedPath(compress(path, 1.0f, DEFAULT_QUALITY));
                    UploadEventBus.getInstance().post(new UploadEvent(CompressEventType.COMPLETED, task));
                } catch (IOException | RuntimeException e) {
                    UploadEventBus.getInstance().post(new UploadEvent(CompressEventType.FAIL, task));
                }
            }
        }, "Compressor").start();
    }
}

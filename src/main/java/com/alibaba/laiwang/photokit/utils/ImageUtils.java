/*
 * Picture helpers of the photo kit: the power-of-two sample size that brings a picture down to a
 * share of the screen, and turning a camera picture upright by its EXIF orientation (as a file, or
 * as the rotation read from a picture stream and applied to its bitmap); and writing encoded
 * picture bytes to a file; and the placeholder background a picture view shows while its picture
 * loads.
 */
package com.alibaba.laiwang.photokit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.alibaba.laiwang.photokit.rules.ChatMsgImageCalculator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import taurus.BitmapUtil2;
import taurus.R;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The power of two by which a width x height picture is sampled so that its longer side is at
     * most ratio times the longer side of the screen; 1 when it already fits.
     */
    public static int computeSampleSize(Context context, int width, int height, float ratio) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float target = Math.max(metrics.widthPixels, metrics.heightPixels) * ratio;
        int longer = Math.max(width, height);
        int sample = 1;
        while (target > 0 && longer / sample > target) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The path of an upright copy of the picture (next to it, "_rotated" added) when its EXIF
     * orientation asks for a rotation, else the path itself; the path itself when it cannot be read.
     */
    public static String rotateImageIfNeeded(String path) {
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return path;
            }
        } catch (IOException e) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String rotatedName = dot > 0 ? name.substring(0, dot) + "_rotated" + name.substring(dot) : name + "_rotated";
        File target = new File(source.getParentFile(), rotatedName);
        try (OutputStream out = new FileOutputStream(target)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the picture's EXIF orientation
     * asks for; 0 when it has none or cannot be read. A stream that supports mark is reset to where
     * it was, so the picture can still be decoded from it.
     */
    public static int getRotation(InputStream in) {
        if (in == null) {
            return 0;
        }
        boolean rewind = in.markSupported();
        if (rewind) {
            in.mark(Integer.MAX_VALUE);
        }
        int orientation;
        try {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        } finally {
            if (rewind) {
                try {
                    in.reset();
                } catch (IOException ignored) {
                    // the caller reads on from where the EXIF reader stopped
                }
            }
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The bitmap turned by a right angle (90, 180, 270); any other angle or no bitmap leaves it as it is. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return bitmap == null ? null : BitmapUtil2.rotateByRightAngle(bitmap, degrees);
    }

    /** Writes the encoded picture to path; false when it cannot be written. */
    public static boolean a(String path, ByteArrayOutputStream encoded) {
        if (path == null || encoded == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            encoded.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Gives the picture view the plain placeholder background that shows until its picture is drawn. */
    public static void a(Context context, ImageView imageView) {
        imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.photo_placeholder_bg));
    }

    /**
     * The width and height that the picture file holds (read from its header, not decoded; before
     * any EXIF rotation); null when the file is not a picture that can be read.
     */
    public static ChatMsgImageCalculator.Size getImageSize(File file) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new ChatMsgImageCalculator.Size(options.outWidth, options.outHeight);
    }

    /**
     * The EXIF orientation tag of the picture file (one of ExifInterface.ORIENTATION_*);
     * ORIENTATION_NORMAL when it has none or cannot be read.
     */
    public static int getOrientation(File file) {
        try {
            return new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}

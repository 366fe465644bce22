/*
 * Produces a bitmap of a set or ratio-derived size by scaling the source until it covers that size
 * and cutting off what overflows. transform first settles the output size. It uses the
 * constructor's width and height if given, takes the source's own size for any zero side, and when
 * both are zero takes the largest box of ratioType that fits inside the source. It then scales by
 * the larger axis factor, centers the image horizontally and lets computeOffset place it
 * vertically by cropType. The settled size is kept per call; width and height keep the configured
 * values, which equals, hashCode and the disk cache key all read.
 */
package com.alibaba.dingtalk.magicmedia.image.glide.load.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 按目标宽高或宽高比裁剪图片
 */
public class DDCropTransformation extends BitmapTransformation {
    public enum CropType {
        TOP,
        CENTER,
        BOTTOM;
    }
     public enum WHRatioType{
         RATIO_3_4,
         RATIO_4_3,
         RATIO_9_16,
         RATIO_16_9;
     }
    /**
     * Prefix of both hashCode and the disk cache key.
     */
    private static final String ID = "com.alibaba.dingtalk.magicmedia.image.glide.load.bitmap.DDCropTransformation.1";

    private static final int VERSION = 1;

    /**
     * A zero side is taken from the source; when both are zero, transform derives both from
     * ratioType for each source.
     */
    private int width;
    private int height;

    private CropType cropType = CropType.CENTER;
    private WHRatioType ratioType = WHRatioType.RATIO_9_16;

    public DDCropTransformation(int targetWidth, int targetHeight) {
        this(targetWidth, targetHeight, CropType.CENTER);
    }

    /**
     * Zero for both sides makes transform derive the size from ratioType.
     */
    public DDCropTransformation(CropType cropType) {
        this(0, 0, cropType);
    }

    public DDCropTransformation(int targetWidth, int targetHeight, CropType cropType) {
        this.width = targetWidth;
        this.height = targetHeight;
        this.cropType = cropType;
    }

    public WHRatioType getRatioType() {
        return ratioType;
    }

    public void setRatioType(WHRatioType ratioType) {
        this.ratioType = ratioType;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        // Example: a 1080x1920 source with RATIO_3_4 gives myRatio 0.75 and tmpHeight 1080/0.75 =
        // 1440, which fits, so the output is 1080x1440.
        int cropWidth = this.width;
        int cropHeight = this.height;
        if (this.width == 0 && this.height == 0 && ratioType != null) {
            float ratio = toTransform.getWidth() * 1.0f / toTransform.getHeight();
            float myRatio = ratio;
            switch (ratioType) {
                case RATIO_3_4:
                    myRatio = 3.0f / 4.0f;
                    break;
                case RATIO_4_3:
                    myRatio = 4.0f / 3.0f;
                    break;
                case RATIO_16_9:
                    myRatio = 16.0f / 9.0f;
                    break;
                case RATIO_9_16:
                    myRatio = 9.0f / 16.0f;
                    break;
                default:
                    break;
            }
            int tmpWidth = toTransform.getWidth();
            float tmpHeight = tmpWidth / myRatio;
            if (tmpHeight <= (float) toTransform.getHeight()) {
                cropWidth = tmpWidth;
                cropHeight = (int) tmpHeight;
            } else {
                cropHeight = toTransform.getHeight();
                cropWidth = (int) (cropHeight * myRatio);
            }
        } else {
            cropWidth = cropWidth == 0 ? toTransform.getWidth() : cropWidth;
            cropHeight = cropHeight == 0 ? toTransform.getHeight() : cropHeight;
        }
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(cropWidth, cropHeight, config);
        result.setHasAlpha(true);

        // The larger factor makes the scaled image cover the target on both axes, and the canvas
        // cuts off the overflow. For 1080x1440 from 1080x1920, scale is max(1, 0.75) = 1, so the
        // image stays 1080x1920 and CENTER puts its top at -240.
        float scale = Math.max((float) cropWidth / (float) toTransform.getWidth(),
                (float) cropHeight / (float) toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (cropWidth - scaledWidth) / 2;
        float top = computeOffset(scaledHeight, cropHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        result.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, null, targetRect, null);
        return result;
    }

    /**
     * Returns the top of the scaled image; a negative value moves it up so only its lower part
     * shows. TOP keeps the upper edge and BOTTOM lines up the lower edges.
     */
    private float computeOffset(float scaledHeight, int cropHeight) {
        switch (cropType) {
            case TOP:
                return 0;
            case CENTER:
                return (cropHeight - scaledHeight) / 2;
            case BOTTOM:
                return cropHeight - scaledHeight;
        }
        return 0;
    }



    @Override
    public String toString() {
        return "DDCropTransformation(width=" + this.width + ", height=" + this.height + ", cropType=" + this.cropType + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DDCropTransformation) {
             DDCropTransformation other = (DDCropTransformation)obj;
            return other.width == this.width && other.height == this.height && other.cropType == this.cropType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: width 100, height 200 and CENTER (ordinal 1) give ID.hashCode() + 10000000 +
        // 200000 + 10.
        return ID.hashCode() + this.width * 100000 + this.height * 1000 + this.cropType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The numbers are joined with no separator, so width 100, height 200 and CENTER add
        // "100200CENTER" after ID.
        messageDigest.update((ID + this.width + this.height + this.cropType).getBytes(CHARSET));
    }
}

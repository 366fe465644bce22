/*
 * Reshapes decoded bitmaps into a Bezier-curved outline by delegating to ShapedBitmapMaker with
 * the stored level, using the pool passed in. Instances with the same level compare equal, and all
 * instances share one hash code, which keeps equals and hashCode consistent.
 */
package taurus;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BezierTransformation extends BitmapTransformation {

    private static final String ID = "com.alibaba.dingtalk.magicmedia.image.glide.load.bitmap.DDBazier";
    /**
     * The fixed identity bytes that are written into disk cache keys.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int bezierLevel;

    /**
     * The no-argument form uses level 0.
     */
    public BezierTransformation() {
        this(0);
    }

    public BezierTransformation(int controlLength){
        this.bezierLevel = controlLength;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return ShapedBitmapMaker.createShapedBitmap(pool, toTransform, outWidth, outHeight, bezierLevel);
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BezierTransformation)) {
            return false;
        }
        BezierTransformation other = (BezierTransformation) o;
        return !(this.bezierLevel != other.bezierLevel);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The ID bytes and the bezierLevel are hashed, so each level gets its own disk cache key.
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(bezierLevel).array());
    }
}

/*
 * Rounds the corners of decoded bitmaps through TransformationUtils.roundedCorners. Equality, hash
 * code and disk cache key are all derived from the configured cornerRadius together with a fixed
 * ID.
 */
package taurus;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {
    private int cornerRadius;

    private static final String ID = "com.alibaba.dingtalk.magicmedia.image.glide.load.bitmap.DDRoundedCorner";

    /**
     * getBytes() without a charset encodes with the platform default charset.
     */
    private static final byte[] ID_BYTES = ID.getBytes();


    public RoundedCornerTransformation(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int cornerRadiu = cornerRadius;
        // When both target dimensions are positive, the radius is a quarter of the shorter side
        // and the configured value is ignored; for example, 200x120 gives 120 >> 2 = 30. Only
        // non-positive sizes fall back to cornerRadius.
        if(outWidth > 0 && outHeight > 0){
            cornerRadiu = Math.min(outWidth, outHeight) >> 2;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, cornerRadiu);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The configured radius is appended as four big-endian bytes, so each configured radius
        // yields its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(cornerRadius).array());
    }

    @Override
    public int hashCode() {
        // Combines the ID hash with the radius hash, matching equals, which compares only
        // cornerRadius.
        return
            HashUtils.combine(
                ID.hashCode(),
                HashUtils.hash(cornerRadius));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation
            && this.cornerRadius == ((RoundedCornerTransformation) o).cornerRadius;
    }
}

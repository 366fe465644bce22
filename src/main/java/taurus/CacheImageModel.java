/*
 * Wraps one image payload, whether a bitmap, raw bytes, a URL or a drawable, under a cache key,
 * with public constructors that each fill exactly one payload and leave the rest null. Identity
 * depends on the key alone: equality and hashing ignore the payload, so two models with the same
 * key and different images count as the same entry.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.StringUtils;

/**
 * Any image for cache, the cache key is unique.
 */
public class CacheImageModel extends CacheKeyModel {

    private Bitmap bitmap;
    private byte[] bytes;
    private String url;
    private Drawable drawable;

    public CacheImageModel(String cacheKey) {
        this(cacheKey, null, null, null, null);
    }

    public CacheImageModel(String cacheKey, Bitmap bitmap) {
        this(cacheKey, bitmap, null, null, null);
    }

    public CacheImageModel(String cacheKey, byte[] bytes) {
        this(cacheKey, null, bytes, null, null);
    }

    public CacheImageModel(String cacheKey, String url) {
        this(cacheKey, null, null, url, null);
    }

    public CacheImageModel(String cacheKey, Drawable drawable) {
        this(cacheKey, null, null, null, drawable);
    }

    /**
     * The single place where fields are set; the key is stored as given, null or empty included.
     */
    private CacheImageModel(String cacheKey, Bitmap bitmap,
                            byte[] bytes, String url, Drawable drawable) {
        this.bitmap = bitmap;
        this.bytes = bytes;
        this.cacheKey = cacheKey;
        this.url = url;
        this.drawable = drawable;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public String getUrl() {
        return this.url;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public int hashCode() {
        // A non-empty key hashes by its string, so equal keys give equal hashes; a null or empty
        // key falls back to the identity hash.
        if (!TextUtils.isEmpty(this.cacheKey)) {
            return this.cacheKey.hashCode();
        }

        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any CacheKeyModel, so an instance can equal a SimpleCacheKeyModel with the same
        // key; two null keys also compare equal through TextUtils.equals.
        if (!(obj instanceof CacheKeyModel)) {
            return false;
        }

        CacheKeyModel model = (CacheKeyModel)obj;
        return TextUtils.equals(model.cacheKey, this.cacheKey);
    }

    @Override
    public String toString() {
        // Labels the model with the base model name and its key joined by a colon.
        return StringUtils.getAppendString(MODEL_NAME, ":", getCacheKey());
    }
}

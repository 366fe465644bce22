/*
 * A cache key model with a mutable key and no payload, hashing and comparing by key exactly as
 * CacheImageModel does.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.StringUtils;

/**
 * The simple base model to provide cache key
 */
public class SimpleCacheKeyModel extends CacheKeyModel {

    public SimpleCacheKeyModel() {
        super();
    }

    public SimpleCacheKeyModel(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Changing the key changes hash and equality, so a model should not be re-keyed while it sits
     * in a hashed collection.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public int hashCode() {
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
        // Any CacheKeyModel with a text-equal key matches, including a CacheImageModel.
        if (!(obj instanceof CacheKeyModel)) {
            return false;
        }

        CacheKeyModel model = (CacheKeyModel)obj;
        return TextUtils.equals(model.cacheKey, this.cacheKey);
    }

    @Override
    public String toString() {
        return StringUtils.getAppendString(MODEL_NAME, ":", getCacheKey());
    }
}

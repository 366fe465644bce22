/*
 * Abstract base for models identified by a string cache key; subclasses keep the key in the shared
 * protected field and compare and label themselves with it.
 */
package taurus;

/**
 * The base model to provide cache key for wrapped bitmap
 */
public abstract class CacheKeyModel {

    protected String cacheKey;

    protected static final String MODEL_NAME = "com.alibaba.dingtalk.magicmedia."
            + "image.glide.load.model.BaseCacheParamModel";

    /**
     * Get Unique key to store cached bitmap for this variant
     *
     * @return the unique key for this image in variant's context
     */
    public abstract String getCacheKey();

}

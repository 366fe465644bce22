/*
 * Holds per-request image loading settings as typed keys in an Options map, plus optional header
 * and extra string maps, behind fluent getters and setters that return the concrete subclass T.
 * Each option setter first asks needsCopy(). When that is true, the change is applied to a fresh
 * copy from copyOptions(), and that copy is returned, so callers must keep the returned object.
 * Setters that use putOption pair with getters that read readOptions(), while setters that use
 * applyOption write to this class's own options map, which options() reads. Header and extra
 * setters first call checkModifiable, which throws once isLocked() is true, then change this
 * instance in place.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * T names the concrete subclass, so the unchecked casts to T let chained calls keep the subclass's
 * own methods.
 */
public abstract class ImageRequestOptions2<T extends ImageRequestOptions2<T>> extends BaseOptions {

    // OptionKeys
    private OptionKey<Boolean> justCutImage = OptionKey.of("image_request_option_just_cut_image", false);
    private OptionKey<ImageProperty.TransformType> transformType =
            OptionKey.of("image_request_option_transformation_type", ImageProperty.TransformType.UN_SET);
    private OptionKey<Integer> roundedRectRadius = OptionKey.of("image_request_option_rounded_rect_radius", 4);
    private OptionKey<Boolean> clearDrawable = OptionKey.of("image_request_option_clear_drawable", Boolean.FALSE);
    private OptionKey<Integer> displayMode = OptionKey.of("image_request_option_display_mode", -1);
    private OptionKey<Boolean> justFromCache = OptionKey.of("image_request_option_just_from_cache", Boolean.FALSE);
    private OptionKey<ImageProperty.Size> overrideSize = OptionKey.of("image_request_option_override_size");
    private OptionKey<ImageProperty.Type> overrideType = OptionKey.of("image_request_option_override_type");
    private OptionKey<Boolean> animateAutoPlay = OptionKey.of("image_request_option_animate_auto_play", false);
    private OptionKey<Integer> animateLoopCount = OptionKey.of("image_request_option_animate_loop_count", -1);
    private OptionKey<String> perfTag = OptionKey.of("image_request_option_perf_tag", "");
    private OptionKey<Boolean> thumbnailLoad = OptionKey.of("image_request_option_thumbnail_load", false);


    /**
     * Both maps stay null until set or first written by putHeader or putExtra.
     */
    private Map<String, String> headers;
    private Map<String, String> extras;

    /**
     * Replaced, not shared, in every copy, so option writes on a copy never reach the instance it
     * came from.
     */
    private Options options = new Options();

    private Options options() {
        return options;
    }


    /**
     * Routes base copying through copyOptions so a copy also gets its own header, extra and option
     * maps.
     */
    @Override
    public BaseOptions copyBase() {
        return copyOptions();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    public boolean isJustCutImage() {
        // A missing value reads as false, so an option that was never set and one set to false
        // look the same.
        Boolean value = readOptions().get(ImageOption.JUST_CUT_IMAGE);
        return value != null && value;
    }

    public T setJustCutImage(boolean justCutImage) {
        // For example, when needsCopy() is true, opts.setJustCutImage(true) returns a copy with
        // the flag set, and opts.isJustCutImage() still returns false.
        if (needsCopy()) {
            return copyOptions().setJustCutImage(justCutImage);
        }
        return (T) putOption(ImageOption.JUST_CUT_IMAGE, justCutImage);
    }

    public boolean isDiskCacheEnabled() {
        Boolean value = options().get(ImageOption.DISK_CACHE_ENABLED);
        return value != null && value;
    }

    public T setDiskCacheEnabled(final boolean diskCache) {
        if (needsCopy()) {
            return copyOptions().setDiskCacheEnabled(diskCache);
        }
        return applyOption(ImageOption.DISK_CACHE_ENABLED, diskCache);
    }

    public boolean isClearDrawable() {
        Boolean value = options().get(clearDrawable);
        return value != null && value;
    }

    public T setClearDrawable(final boolean diskCache) {
        if (needsCopy()) {
            return copyOptions().setClearDrawable(diskCache);
        }
        return applyOption(clearDrawable, diskCache);
    }

    public int getDisplayMode() {
        Integer value = options().get(displayMode);
        // -1 is the fallback when no mode was stored.
        return value != null ? value : -1;
    }

    public T setDisplayMode(final int mode) {
        if (needsCopy()) {
            return copyOptions().setDisplayMode(mode);
        }
        return applyOption(displayMode, mode);
    }

    // 默认为4(int)
    public int getRoundedRectRadius() {
        Integer value = readOptions().get(roundedRectRadius);
        // Falls back to 4, the same value the key was built with.
        return value != null ? value : 4;
    }

    public T setRoundedRectRadius(int radius) {
        if (needsCopy()) {
            return copyOptions().setRoundedRectRadius(radius);
        }
        return (T) putOption(roundedRectRadius, radius);
    }

    public boolean isJustFromCache() {
        Boolean value = options().get(justFromCache);
        return value != null && value;
    }

    public T setJustFromCache(boolean justFromCache) {
        if (needsCopy()) {
            return copyOptions().setJustFromCache(justFromCache);
        }
        return applyOption(this.justFromCache, justFromCache);
    }

    public boolean isCutImage() {
        Boolean value = readOptions().get(justCutImage);
        return value != null && value;
    }

    public T setCutImage(boolean cutImage) {
        if (needsCopy()) {
            return copyOptions().setCutImage(cutImage);
        }
        return (T) putOption(this.justCutImage, cutImage);
    }

    public ImageSizer getTransformation() {
        ImageSizer sizer = readOptions().get(ImageOption.TRANSFORMATION);
        // Returns null when no sizer was stored.
        return sizer != null ? sizer : null;
    }

    public T setTransformation(ImageSizer sizer) {
        if (needsCopy()) {
            return copyOptions().setTransformation(sizer);
        }
        return (T) putOption(ImageOption.TRANSFORMATION, sizer);
    }

    // 加载资源的size
    public ImageProperty.Size getOverrideSize() {
        ImageProperty.Size size = options().get(overrideSize);
        return size != null ? size : null;
    }

    // 设置加载资源的size
    public T setOverrideSize(ImageProperty.Size context) {
        if (needsCopy()) {
            return copyOptions().setOverrideSize(context);
        }
        // After storing the size, calls override(-1) on the returned object, and that result
        // becomes the return value.
        return (T) applyOption(overrideSize, context).override(-1);
    }

    // 加载资源的type
    public ImageProperty.Type getOverrideType() {
        ImageProperty.Type type = options().get(overrideType);
        return type != null ? type : null;
    }

    // 设置加载资源的type
    public T setOverrideType(ImageProperty.Type context) {
        if (needsCopy()) {
            return copyOptions().setOverrideType(context);
        }
        // Same steps as setOverrideSize, including the trailing override(-1) call.
        return (T) applyOption(overrideType, context).override(-1);
    }

    public T setTransformType(ImageProperty.TransformType type) {
        if (needsCopy()) {
            return copyOptions().setTransformType(type);
        }
        return (T) putOption(transformType, type);
    }

    public ImageProperty.TransformType getTransformType() {
        // No fallback here, so this returns whatever readOptions() holds for the key, possibly
        // null.
        return readOptions().get(transformType);
    }

    public T setAnimateAutoPlay(boolean autoPlay) {
        if (needsCopy()) {
            return copyOptions().setAnimateAutoPlay(autoPlay);
        }
        return applyOption(animateAutoPlay, autoPlay);
    }

    public boolean isAnimateAutoPlay() {
        Boolean value = options().get(animateAutoPlay);
        return value != null ? value : false;
    }

    public T setAnimateLoopCount(int count) {
        if (needsCopy()) {
            return copyOptions().setAnimateLoopCount(count);
        }
        return applyOption(animateLoopCount, count);
    }

    public int getAnimateLoopCount() {
        Integer value = options().get(animateLoopCount);
        return value != null ? value : -1;
    }


    public T setHeaders(Map<String, String> headers) {
        // Keeps the caller's map itself, so later changes the caller makes to it show up here.
        T self = checkModifiable();
        this.headers = headers;
        return self;
    }

    public T putHeader(String key, String value) {
        // TextUtils.isEmpty is true for null or "", so such keys are silently dropped, but the
        // lock check still runs.
        T self = checkModifiable();
        if (!TextUtils.isEmpty(key)) {
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            this.headers.put(key, value);
        }
        // Unlike option setters, these do not consult needsCopy, so a locked instance throws here
        // rather than yielding a copy.
        return self;
    }

    public T setExtras(Map<String, String> extras) {
        T self = checkModifiable();
        this.extras = extras;
        return self;
    }

    public T putExtra(String key, String value) {
        T self = checkModifiable();
        if (!TextUtils.isEmpty(key)) {
            if (this.extras == null) {
                this.extras = new HashMap<>();
            }
            this.extras.put(key, value);
        }
        return self;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, or null if nothing was ever set, so callers must handle null.
        return headers;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public T setPerfTag(String perfTag) {
        if (needsCopy()) {
            return copyOptions().setPerfTag(perfTag);
        }
        return applyOption(this.perfTag, perfTag);
    }

    public String getPerfTag() {
        // Returned without a fallback, unlike the boolean and int getters.
        return options().get(perfTag);
    }

    public T setThumbnailLoad(boolean thumbnailLoad) {
        if (needsCopy()) {
            return copyOptions().setThumbnailLoad(thumbnailLoad);
        }
        return applyOption(this.thumbnailLoad, thumbnailLoad);
    }

    public boolean isThumbnailLoad() {
        Boolean value = options().get(thumbnailLoad);
        return value != null ? value : false;
    }


    // Copies the base options, then gives the copy its own header/extra maps and option values
    public T copyOptions() {
        try {
            // The base class produces the new object, and the lines below give it its own maps.
            ImageRequestOptions2 clone = (ImageRequestOptions2) super.copyBase();

            // New HashMaps hold the same keys and values, so puts on the copy never alter this
            // instance's maps.
            if (headers != null) {
                clone.headers = new HashMap<>();
                clone.headers.putAll(headers);
            }

            if (extras != null) {
                clone.extras = new HashMap<>();
                clone.extras.putAll(extras);
            }

            // putAll copies the entries only, so mutable option values such as an ImageSizer stay
            // shared between original and copy.
            clone.options = new Options();
            clone.options.putAll(this.options);

            return (T) clone;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called first by the header and extra setters and last by applyOption: throws
     * IllegalStateException when isLocked() is true, otherwise returns this cast to T for chaining.
     */
    private T checkModifiable() {
        if (isLocked()) {
            throw new IllegalStateException("You cannot modify locked T, consider clone()");
        }
        return (T) this;
    }

    private <Y> T applyOption(OptionKey<Y> key, Y value) {
        // Both key and value go through Objects.requireNonNull before the put, so a null value
        // passed to setOverrideSize or setPerfTag reaches that check rather than the map.
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);

        this.options.put(key, value);
        return checkModifiable();
    }

}

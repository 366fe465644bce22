/*
 * The settings of one image request (size, shape, cache and priority), handed to the image loader
 * with a URL or a resource id, as DDImageMagician's option overloads take it. It is a Glide request
 * option set: ImageRequestManager2 applies it onto its RequestOptions, and the stream fetchers read
 * the sizer, skip-cache and progressive keys back from the request's Options; the other settings
 * (headers, params, tag, size type, shape, loop count) are read by ImageRequestManager2 itself.
 */
package taurus;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;

import java.util.Map;

public class ImageOption extends BaseRequestOptions<ImageOption> {

    public static final Option<ImageSizer> SIZER = Option.memory("taurus.ImageOption.SIZER");
    public static final Option<Boolean> SKIP_CACHE = Option.memory("taurus.ImageOption.SKIP_CACHE", false);
    public static final Option<Boolean> PROGRESSIVE = Option.memory("taurus.ImageOption.PROGRESSIVE", false);

    /** Keys of the same settings in the OptionKey-based option sets (ImageRequestOptions2). */
    public static final OptionKey<Boolean> JUST_CUT_IMAGE = OptionKey.of("taurus.ImageOption.JUST_CUT_IMAGE");
    public static final OptionKey<Boolean> DISK_CACHE_ENABLED = OptionKey.of("taurus.ImageOption.DISK_CACHE_ENABLED");
    public static final OptionKey<ImageSizer> TRANSFORMATION = OptionKey.of("taurus.ImageOption.TRANSFORMATION");

    private boolean enabled;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String tag;
    private ImageProperty.Type sizeType;
    private ImageProperty.Size size;
    private ImageProperty.TransformType transformType;
    /** Shape code as ImageTools.getTransformType reads it; negative means unset. */
    private int shape = -1;
    /** Corner radius in dp for ROUND_RECT. */
    private int cornerRadius;
    private int loopCount = -1;
    private boolean autoStart = true;
    private boolean thumbnailEnabled;
    private boolean smartCropEnabled;

    public static ImageOption of(boolean enabled) {
        ImageOption option = new ImageOption();
        option.enabled = enabled;
        return option;
    }

    public static ImageOption of(Priority priority) {
        return new ImageOption().priority(priority);
    }

    public ImageSizer getSizer() {
        return getOptions().get(SIZER);
    }

    public boolean isProgressive() {
        return Boolean.TRUE.equals(getOptions().get(PROGRESSIVE));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public ImageProperty.Type getSizeType() {
        return sizeType;
    }

    public ImageProperty.Size getSize() {
        return size;
    }

    public ImageProperty.TransformType getTransformType() {
        return transformType;
    }

    public int getShape() {
        return shape;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isThumbnailEnabled() {
        return thumbnailEnabled;
    }

    public boolean isSmartCropEnabled() {
        return smartCropEnabled;
    }
}

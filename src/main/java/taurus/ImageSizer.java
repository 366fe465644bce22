/*
 * Maps either a size category or the original image dimensions to a target ImageProperty.Size. The
 * two forwarding instances delegate every call to DEFAULT_SIZER, so all three produce identical
 * sizes and only DEFAULT_SIZER holds the rules.
 */
package taurus;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;
import com.alibaba.doraemon.image.utils.BitmapUtil;

/**
 * Image sizers:
 * <ul>
 * <li>{@link #FORWARDING_SIZER} forwards to {@link #DEFAULT_SIZER}.</li>
 * <li>{@link #FORWARDING_SIZER_ALT} forwards to {@link #DEFAULT_SIZER}.</li>
 * <li>{@link #DEFAULT_SIZER} calculates the image size based on the
 * image size type or the image width and height.</li>
 * </ul>
 */
public abstract class ImageSizer {
    /**
     * Read more {@link ImageSizer}
     */
    public static final ImageSizer FORWARDING_SIZER = new ImageSizer() {
        @Override
        public ImageProperty.Size getSizeByType(ImageProperty.Type type) {
            return DEFAULT_SIZER.getSizeByType(type);
        }

        @Override
        public ImageProperty.Size getSizeByDimensions(int width, int height) {
            return DEFAULT_SIZER.getSizeByDimensions(width, height);
        }
    };

    /**
     * Read more {@link ImageSizer}
     */
    public static final ImageSizer FORWARDING_SIZER_ALT = new ImageSizer() {
        @Override
        public ImageProperty.Size getSizeByType(ImageProperty.Type type) {
            return DEFAULT_SIZER.getSizeByType(type);
        }

        @Override
        public ImageProperty.Size getSizeByDimensions(int width, int height) {
            return DEFAULT_SIZER.getSizeByDimensions(width, height);
        }
    };

    /**
     * Read more {@link ImageSizer}
     */
    public static final ImageSizer DEFAULT_SIZER = new ImageSizer() {
        @Override
        public ImageProperty.Size getSizeByType(ImageProperty.Type type) {
            int size;
            // Each known category maps to a square: SMALL 120, MIDDLE 320, NORMAL 720, BIG 1200;
            // any other type yields Integer.MIN_VALUE for both sides, and a null type throws
            // NullPointerException at the switch.
            switch (type) {
                case SMALL:
                    size = 120;
                    break;
                case MIDDLE:
                    size = 320;
                    break;
                case NORMAL:
                    size = 720;
                    break;
                case BIG:
                    size = 1200;
                    break;
                default:
                    return new ImageProperty.Size(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }

            return new ImageProperty.Size(size, size);
        }

        @Override
        public ImageProperty.Size getSizeByDimensions(int width, int height) {
            int w, h;
            // Dimensions rejected by HashUtils.isValidDimensions give -1 for both sides, distinct
            // from the Integer.MIN_VALUE used in the other branches.
            if (HashUtils.isValidDimensions(width, height)) {
                // Checked first, so an image that is both super long and long takes this branch:
                // only a width is kept, from getSideSize of the width and capped at 720, while the
                // height stays Integer.MIN_VALUE; a getSideSize result of 10000 turns the width
                // into Integer.MIN_VALUE too.
                if (BitmapUtil.isSuperLongImage(width, height)) {
                    w = ImageProperty.Size.getSideSize(width, false);
                    h = Integer.MIN_VALUE;
                    if (w != 10000) {
                        if (w > 720) {
                            w = 720;
                        }
                    } else {
                        w = Integer.MIN_VALUE;
                    }
                } else if (ImageTools.isLongImage(width, height)) {
                    w = Integer.MIN_VALUE;
                    h = ImageProperty.Size.getSideSize(height, false);
                    if (h != 10000) {
                        if (h > 720) {
                            h = 720;
                        }
                    } else {
                        h = Integer.MIN_VALUE;
                    }
                } else {
                    // Other images get a square from the longer side with no 720 cap: for 1000x600
                    // the side is getSideSize(1000, false), used for both width and height unless
                    // it is 10000.
                    w = ImageProperty.Size.getSideSize(Math.max(width, height), false);
                    if (w != 10000) {
                        h = w;
                    } else {
                        h = w = Integer.MIN_VALUE;
                    }
                }
            } else {
                w = h = -1;
            }

            return new ImageProperty.Size(w, h);
        }
    };

    /**
     * get side size based on image type.
     *
     * @param type    image side size type
     * @return side size value
     */
    public abstract ImageProperty.Size getSizeByType(ImageProperty.Type type);

    /**
     * get image dimension by width and height.
     *
     * @param width    original image width
     * @param height   original image height
     * @return image dimension
     */
    public abstract ImageProperty.Size getSizeByDimensions(int width, int height);
}

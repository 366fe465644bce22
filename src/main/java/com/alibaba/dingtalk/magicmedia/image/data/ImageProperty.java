/*
 * The value types of an image request: the size asked of the server (Size, with the standard
 * sides that sized URLs use), the size of a decoded image (ImageSize), the size categories
 * (Type), what a preload fills into the cache (CacheType), the drawing shape (TransformType)
 * and the source protocol of a URL (ProtocolType, matched by prefix after the URL is
 * lower-cased by ImageUrlUtils).
 */
package com.alibaba.dingtalk.magicmedia.image.data;

public class ImageProperty {

    /** Size of a request that names no size: both sides unset, so the image loads as it is. */
    public static final Size DEFAULT_SIZE = new Size(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /** Requested width and height; Integer.MIN_VALUE leaves a side free. */
    public static class Size {
        /** Side returned when an image is larger than every standard side: load the original. */
        public static final int ORIGINAL_SIDE = 10000;
        private static final int[] SIDES = {120, 320, 720, 1200};

        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * The smallest standard side that covers the given side. A side larger than all of them
         * gives the largest standard side when capToLargest is set, else ORIGINAL_SIDE.
         */
        public static int getSideSize(int side, boolean capToLargest) {
            for (int s : SIDES) {
                if (side <= s) {
                    return s;
                }
            }
            return capToLargest ? SIDES[SIDES.length - 1] : ORIGINAL_SIDE;
        }
    }

    /** Width and height of an image as decoded or as its media id records them. */
    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Size categories; ImageSizer maps each to a square side. */
    public enum Type {
        SMALL, MIDDLE, NORMAL, BIG
    }

    /** What a preload puts into the cache: thumbnail and source, the thumbnail only, or the source only. */
    public enum CacheType {
        ALL, AS_THUMB, AS_SOURCE
    }

    /** Drawing shape of a loaded image; UN_SET lets the option's shape code decide. */
    public enum TransformType {
        UN_SET, RECT, CIRCLE, GIF, ROUND_RECT, BAZIER, CROP
    }

    /** Source protocols, each recognised by its prefix. */
    public enum ProtocolType {
        LWP("lwp://"),
        HTTP("http://"),
        HTTPS("https://"),
        DATA_URI("data:"),
        STORE_IMAGE("storeimage:"),
        STORE_VIDEO("storevideo:"),
        CACHE("cache:"),
        LOCAL_PATH("/"),
        FILE("file:"),
        UNKNOWN("");

        private final String protocol;

        ProtocolType(String protocol) {
            this.protocol = protocol;
        }

        public String getProtocol() {
            return protocol;
        }
    }
}

/*
 * Size rules of the photo kit for pictures shown in chat messages: Size is the width and height of
 * a picture as its file or stream gives them (before any EXIF rotation), which the photo kit's
 * ImageUtils reads and the chat image pages turn by the picture's orientation.
 */
package com.alibaba.laiwang.photokit.rules;

public final class ChatMsgImageCalculator {

    private ChatMsgImageCalculator() {
    }

    public static final class Size {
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
    }
}

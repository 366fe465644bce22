/*
 * The bytes of a cached image as a stream.
 */
package com.alibaba.doraemon.image;

import java.io.ByteArrayInputStream;

public class ImageInputStream extends ByteArrayInputStream {

    public ImageInputStream(byte[] data) {
        super(data);
    }

    public int length() {
        return count;
    }
}

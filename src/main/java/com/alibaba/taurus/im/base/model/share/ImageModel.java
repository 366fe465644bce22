/*
 * An image to share: its local path and size in bytes.
 */
package com.alibaba.taurus.im.base.model.share;

public class ImageModel extends ShareModel {
    public String path;
    public long picSize;
}

/*
 * The body of a picture DING: the picture's URL and media id, its size in pixels and bytes, and the chat
 * message it was taken from, when that message is at hand.
 */
package com.alibaba.taurus.im.base.dingvo;

import com.alibaba.wukong.im.Message;

import taurus.DingContentVO;

public class ImageDing extends DingContentVO {

    public String path;
    public String mediaId;
    public int width;
    public int height;
    public long fileSize;
    public transient Message message;

    public ImageDing() {
    }

    public ImageDing(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
}

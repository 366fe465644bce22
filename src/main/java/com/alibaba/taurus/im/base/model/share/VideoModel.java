/*
 * A video to share: its local path and the media store id used to look up its cover.
 */
package com.alibaba.taurus.im.base.model.share;

public class VideoModel extends ShareModel {
    public String path;
    public long origId;
}

/*
 * A video to share: a file (its local path) plus the media store id used to look up its cover.
 */
package com.alibaba.taurus.im.base.model.share;

public class VideoModel extends FileModel {
    public long origId;
}

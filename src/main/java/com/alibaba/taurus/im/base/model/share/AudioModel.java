/*
 * An audio file to share, by its local path.
 */
package com.alibaba.taurus.im.base.model.share;

public class AudioModel extends ShareModel {
    public String path;
}

/*
 * A file to share: its name, local path (or cloud file id) and size in bytes.
 */
package com.alibaba.taurus.im.base.model.share;

public class FileModel extends ShareModel {
    public String fileName;
    public String path;
    public long size;
}

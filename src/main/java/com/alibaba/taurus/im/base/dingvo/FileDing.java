/*
 * The body of a file DING: the file's URL, name and size in bytes, where it lies on the cloud disk
 * (spaceId, dentryId) when it is a disk file, and the local icon shown for its type.
 */
package com.alibaba.taurus.im.base.dingvo;

import taurus.DingContentVO;

public class FileDing extends DingContentVO {

    public String path;
    public String fileName;
    public long fileSize;
    public String spaceId;
    public String dentryId;
    public String iconPath;

    public FileDing() {
    }

    public FileDing(String path, String fileName, long fileSize) {
        this.path = path;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }
}

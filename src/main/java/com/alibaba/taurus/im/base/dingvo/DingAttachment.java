/*
 * One file attached to a DING. fileSource says where it is to be taken from when the DING is sent:
 * 0 a local file (filePath) still to upload, 1 a disk file to copy, otherwise a disk file already
 * in place (spaceId, dentryId). fileName, fileSize and fileType describe it; iconPath is the local
 * icon shown for its type.
 */
package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;

public class DingAttachment implements Serializable {

    public int fileSource;
    public String filePath;
    public String spaceId;
    public String dentryId;
    public String fileName;
    public long fileSize;
    public String fileType;
    public transient String iconPath;
}

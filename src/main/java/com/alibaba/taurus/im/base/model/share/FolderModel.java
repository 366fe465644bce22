/*
 * A cloud-disk folder to share: its space, dentry id, name and total size in bytes.
 */
package com.alibaba.taurus.im.base.model.share;

public class FolderModel extends ShareModel {
    public String spaceId;
    public String dentryId;
    public String folderName;
    public long size;
}

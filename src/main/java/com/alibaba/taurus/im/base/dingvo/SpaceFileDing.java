/*
 * The body of a DING that points at a cloud-disk file by its dentry id, with its name and size.
 */
package com.alibaba.taurus.im.base.dingvo;

import taurus.DingContentVO;

public class SpaceFileDing extends DingContentVO {

    public String dentryId;
    public String fileName;
    public long fileSize;
}

/*
 * A link to a cloud-disk entry (file or folder) shared into a chat: the space and dentry it points
 * at, its name and whether it is a folder.
 */
package com.alibaba.taurus.disk.core.jsapi.internal;

import com.alibaba.taurus.im.base.model.share.ShareModel;

public class DentryLinkModel extends ShareModel {
    public String spaceId;
    public String dentryId;
    public String name;
    public boolean isFolder;
}

/*
 * A file in a cloud space as the documents module passes it around (preview, edit, share, dings):
 * where it lives (spaceId, dentryId, its folder), what it is (name, extension, type, size as
 * decimal text), where it was sent (conversation, message, sender) and the media id and
 * encryption data of its content. fastjson fills it from message extensions by field name.
 */
package com.alibaba.taurus.cdocuments.api.model;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

import java.io.Serializable;

public class SpaceFileDo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String spaceId;
    public String spaceType;
    public String dentryId;
    public String folderDentryId;
    public String fileName;
    public String extension;
    public String fileType;
    public String fileSize;
    public String mediaId;
    public String cid;
    public String messageId;
    public String senderUid;
    public EncryptMeta encryptMeta;
}

/*
 * An encrypted cloud file to share: besides the file fields, its encryption meta and media id.
 */
package com.alibaba.taurus.im.base.model.share;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

public class EncryptFileModel extends FileModel {
    public EncryptMeta encryptMeta;
    public String mediaId;
}

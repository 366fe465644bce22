/*
 * A request to open a cloud-space file: the file, what to do with it (type: "preview" or "edit")
 * and the business it comes from (bizType: "dingdisk", "dingfile", "im_group_file" ...).
 * It travels in intents, so it is Serializable.
 */
package com.alibaba.taurus.cdocuments.api.model;

import java.io.Serializable;

public class PreviewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public SpaceFileDo spaceFileDo;
    public String type;
    public String bizType;

    public static PreviewModel create(SpaceFileDo spaceFileDo, String type, String bizType) {
        PreviewModel model = new PreviewModel();
        model.spaceFileDo = spaceFileDo;
        model.type = type;
        model.bizType = bizType;
        return model;
    }

    /** The file's dentry id, or null without a file. */
    public String getDentryId() {
        return spaceFileDo != null ? spaceFileDo.dentryId : null;
    }
}

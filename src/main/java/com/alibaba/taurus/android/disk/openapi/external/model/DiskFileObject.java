/*
 * A cloud-disk file as the disk service hands it to bundles: its dentry id, the folder it lies in,
 * its space (id and type) and its name.
 */
package com.alibaba.taurus.android.disk.openapi.external.model;

import java.io.Serializable;

public class DiskFileObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dentryId;
    private String folderDentryId;
    private String spaceId;
    private String spaceType;
    private String fileName;

    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public String getFolderDentryId() {
        return folderDentryId;
    }

    public void setFolderDentryId(String folderDentryId) {
        this.folderDentryId = folderDentryId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

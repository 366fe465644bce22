/*
 * A disk entry as the disk open API "dingtalk.disk.getDentryInfo" hands it to bundles: its space
 * and id, name, extension, path, size, kind (dentryType) and its creation and change times.
 */
package com.alibaba.taurus.android.disk.openapi.external.model;

import java.io.Serializable;

public class DiskFileInfoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String spaceId;
    private String dentryId;
    private long size;
    private String path;
    private String name;
    private int dentryType;
    private long createTime;
    private long modifiedTime;
    private String extension;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDentryType() {
        return dentryType;
    }

    public void setDentryType(int dentryType) {
        this.dentryType = dentryType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}

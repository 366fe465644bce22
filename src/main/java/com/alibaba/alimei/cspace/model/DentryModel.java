/*
 * A cloud-space entry (file or folder) as the space module describes it: its ids, name and
 * extension, size and version.
 */
package com.alibaba.alimei.cspace.model;

public class DentryModel {

    private String spaceId;
    private String fileId;
    private String name;
    private String extension;
    private long size;
    private int version;
    /** Address of the file's thumbnail picture, to be authorised through SpaceInterface.genSpaceAuthMediaUrl. */
    private String authPicUrl;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAuthPicUrl() {
        return authPicUrl;
    }
}

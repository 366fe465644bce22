/*
 * Stand-in for the instant-patch (hot fix) SDK, which no registry serves: the description of one patch
 * file, as the app fills it from its patch config or a scanned patch link.
 */
package com.android.alibaba.ip.common;

public class PatchInfo {
    public String baseVersion;
    public int patchVersion;
    public int priority;
    private long size;
    private String patchUrl;
    private String type;
    private String md5;

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

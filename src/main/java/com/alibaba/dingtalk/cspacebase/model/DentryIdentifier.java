/*
 * Names one entry (file or folder) of a cloud space: the space id and the entry's dentry id.
 */
package com.alibaba.dingtalk.cspacebase.model;

public class DentryIdentifier {

    private final String spaceId;
    private final String dentryId;

    public DentryIdentifier(String spaceId, String dentryId) {
        this.spaceId = spaceId;
        this.dentryId = dentryId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getDentryId() {
        return dentryId;
    }
}

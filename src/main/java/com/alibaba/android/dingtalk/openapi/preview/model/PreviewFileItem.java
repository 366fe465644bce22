/*
 * A cloud file to preview or edit: its space and entry (dentry) ids, name and size in bytes.
 */
package com.alibaba.android.dingtalk.openapi.preview.model;

import java.io.Serializable;

public class PreviewFileItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String spaceId;
    public String dentryId;
    public String fileName;
    public long fileSize;
}

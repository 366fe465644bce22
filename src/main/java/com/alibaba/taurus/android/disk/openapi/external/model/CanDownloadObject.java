/*
 * The answer of the disk open API "dingtalk.disk.canDownload": whether the user may download the
 * entry.
 */
package com.alibaba.taurus.android.disk.openapi.external.model;

import java.io.Serializable;

public class CanDownloadObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean canDownload;
}

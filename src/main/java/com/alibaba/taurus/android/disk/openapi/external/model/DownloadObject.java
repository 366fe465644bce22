/*
 * The answer of the disk open API "dingtalk.disk.download": where the downloaded file was saved.
 */
package com.alibaba.taurus.android.disk.openapi.external.model;

import java.io.Serializable;

public class DownloadObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
}

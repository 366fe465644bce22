/*
 * The answer of the preview-prepare open API: the document's preview or edit url, how far the
 * server has prepared it (0 to 100), the document's uuid and the signature that authorises it.
 */
package com.alibaba.android.dingtalk.openapi.preview.model;

import java.io.Serializable;

public class PreviewPrepareItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public float progress;
    public String docUuid;
    public String authSign;
}

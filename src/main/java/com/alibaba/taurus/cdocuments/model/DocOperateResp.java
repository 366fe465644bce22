/*
 * The server's answer to a cloud-document preview or edit operation (/api/dingdisk/v1/doc/operate):
 * the document url, the preparation progress (absent until the server reports one), the document's
 * uuid and its authorisation signature.
 */
package com.alibaba.taurus.cdocuments.model;

import java.io.Serializable;

public class DocOperateResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public String docUrl;
    public Float progressVal;
    public String docUuid;
    public String docAuthSign;
}

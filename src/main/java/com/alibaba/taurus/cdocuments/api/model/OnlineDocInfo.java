/*
 * The server's answer to converting a document into an online one; it is handed as a whole to the
 * registered OnlineDocListener and to the cloud document service, which open it for preview.
 */
package com.alibaba.taurus.cdocuments.api.model;

import java.io.Serializable;

public class OnlineDocInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The address at which the converted document is shown. */
    public String url;
}

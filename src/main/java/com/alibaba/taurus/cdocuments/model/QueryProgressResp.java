/*
 * The server's answer to a document progress query: how far the document is prepared (0 to 100).
 */
package com.alibaba.taurus.cdocuments.model;

import java.io.Serializable;

public class QueryProgressResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public Float progressVal;
}

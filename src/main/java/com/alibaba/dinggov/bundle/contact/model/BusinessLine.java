/*
 * A business strip (line) under a business strip code, as one row of the pages that
 * ContactService.pageBusinessLines and listAllBusinessLines return.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class BusinessLine implements Serializable {

    private static final long serialVersionUID = 1L;

    public String businessStripCode;
    public String businessStripName;
}

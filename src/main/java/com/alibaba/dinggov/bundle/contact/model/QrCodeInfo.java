/*
 * A personal QR code as the server hands it out (generate / get my / resolve a scanned code).
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class QrCodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String codeDomain;
}

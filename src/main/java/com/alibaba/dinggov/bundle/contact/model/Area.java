/*
 * An administrative division (area) under a division code, as one row of the pages that
 * ContactService.pageDivisions and listAllDivisions return.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    public String divisionCode;
    public String divisionName;
}

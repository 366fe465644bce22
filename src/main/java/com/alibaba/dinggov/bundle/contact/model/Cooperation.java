/*
 * A cooperation (partner organization) of the user, as a row of /rpc/gov/cooperation/pageMine.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class Cooperation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cooperationCode;
    public String cooperationName;
    public String logoMediaId;
}

/*
 * One sensitive property value of an employee (queryProperties): whether the server could read
 * it, its (encrypted) value, and the code and message when it could not.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class Property implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean success;
    public String value;
    public String code;
    public String errorMsg;
}

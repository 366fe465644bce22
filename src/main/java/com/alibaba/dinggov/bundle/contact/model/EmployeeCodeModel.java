/*
 * One pair of the account-id / employee-code lookups (listEmployeeCodesByAccountIds,
 * listClientEmployeeAccountIds).
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class EmployeeCodeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accountId;
    public String employeeCode;
}

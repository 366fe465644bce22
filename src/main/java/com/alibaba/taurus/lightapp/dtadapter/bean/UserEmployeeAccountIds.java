/*
 * One row of the /rpc/fusion/listClientEmployeeAccountIds answer: the account id that an employee
 * (staff) code maps to.
 */
package com.alibaba.taurus.lightapp.dtadapter.bean;

public class UserEmployeeAccountIds {
    public String accountId;
}

/*
 * The server's answer to an account status query (/rpc/account/getAccountStatusById): the status
 * code of the account in the tenant.
 */
package com.alibaba.taurus.account.interfaze.model;

import java.io.Serializable;

public class AccountStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
}

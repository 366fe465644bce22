/*
 * One administrator of an account's organisation, listed for a user who cannot reset the
 * password alone (/rpc/account/getAccountAdmins).
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class Admin implements Serializable {

    private static final long serialVersionUID = 1L;
}

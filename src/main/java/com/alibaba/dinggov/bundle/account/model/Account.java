/*
 * The signed-in account as the account service describes it.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class Account implements Serializable {

    private static final long serialVersionUID = 1L;
}

/*
 * How a lock screen that LoginNavigator.showLock opened ended, as LoginListener.onLockResult
 * hands it on: whether the user was verified.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class LockResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean verified;
}

/*
 * Constants of the user base module.
 */
package com.alibaba.android.dingtalk.userbase;

public final class UserConsts {

    private UserConsts() {
    }

    /**
     * Where a jump to the local (phone) contact page comes from.
     */
    public enum LocalContactJumpSource {
    }
}

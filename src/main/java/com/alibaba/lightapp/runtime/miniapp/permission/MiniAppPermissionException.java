/*
 * Raised when the mini-app permission configuration cannot be had; it carries the kind of
 * failure.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

public class MiniAppPermissionException extends Exception {

    private final MiniAppPermissionConst.PermissionExceptionEnum mType;

    public MiniAppPermissionException(MiniAppPermissionConst.PermissionExceptionEnum type, String message) {
        super(message);
        mType = type;
    }

    public MiniAppPermissionException(MiniAppPermissionConst.PermissionExceptionEnum type, Throwable cause, String message) {
        super(message, cause);
        mType = type;
    }

    public MiniAppPermissionConst.PermissionExceptionEnum getType() {
        return mType;
    }
}

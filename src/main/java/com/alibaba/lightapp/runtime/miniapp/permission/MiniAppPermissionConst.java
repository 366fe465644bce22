/*
 * Constants of the mini-app permission configuration: the kinds of failure it reports.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

public class MiniAppPermissionConst {

    public enum PermissionExceptionEnum {
        /** No usable configuration: missing, unreadable or failing its MD5 check. */
        DATA_ERROR
    }
}

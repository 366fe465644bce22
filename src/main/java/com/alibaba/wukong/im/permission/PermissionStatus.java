/*
 * Status values a conversation's PermissionObject carries: 0 closed (members may not do it), 1 open.
 */
package com.alibaba.wukong.im.permission;

public enum PermissionStatus {
    STATUS_CLOSE(0),
    STATUS_OPEN(1);

    private final int value;

    PermissionStatus(int value) {
        this.value = value;
    }

    public int typeValue() {
        return value;
    }
}

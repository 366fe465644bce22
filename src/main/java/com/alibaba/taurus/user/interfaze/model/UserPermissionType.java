/*
 * A permission of the signed-in user that the user settings keep a record of, such as creating
 * groups.
 */
package com.alibaba.taurus.user.interfaze.model;

public enum UserPermissionType {
    PERMISSION_CREATE_GROUP,
}

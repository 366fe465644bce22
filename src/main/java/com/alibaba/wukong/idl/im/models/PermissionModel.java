/*
 * A conversation permission as the IM server sends it: the permission group and its status.
 * decode stores each value by @FieldId.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class PermissionModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String permissionGroup;
    @FieldId(2)
    public Integer status;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.permissionGroup = (String) value;
                return;
            case 2:
                this.status = (Integer) value;
                return;
            default:
                return;
        }
    }
}

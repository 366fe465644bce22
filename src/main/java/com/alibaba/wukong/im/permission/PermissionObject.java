/*
 * Holds a permission group name and an integer status, built from IDL PermissionModel objects and
 * compared by value through equals and hashCode.
 */
package com.alibaba.wukong.im.permission;

import android.text.TextUtils;

import com.alibaba.wukong.idl.im.models.PermissionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.CommonUtils2;

public class PermissionObject implements Serializable {
    public String permissionGroup;

    public int status;

    private static final long serialVersionUID = -4022240943490429290L;

    public PermissionObject() {

    }

    public PermissionObject(String permissionGroup, int status) {
        this.permissionGroup = permissionGroup;
        this.status = status;
    }

    /**
     * A null model maps to null, not to an object with empty fields; the boxed status is turned
     * into a plain int by CommonUtils2.unboxInt.
     */
    public static PermissionObject fromIdl(PermissionModel model) {
        if (model == null) {
            return null;
        }

        return new PermissionObject(model.permissionGroup, CommonUtils2.unboxInt(model.status));
    }

    /**
     * A null list gives null, but null elements are dropped, so the result can be shorter than the
     * input: [a, null, b] yields two objects.
     */
    public static List<PermissionObject> fromIdl(List<PermissionModel> models) {
        if (models == null) {
            return null;
        }

        List<PermissionObject> objs = new ArrayList<PermissionObject>(models.size());
        for (PermissionModel model : models) {
            PermissionObject obj = fromIdl(model);
            if (obj != null) {
                objs.add(obj);
            }
        }

        return objs;
    }

    /**
     * Computes 17 + 31*groupHash + 31*status, with int overflow wrapping; a null group adds
     * nothing, so a null group with status 2 gives 17 + 62 = 79.
     */
    @Override
    public int hashCode() {
        int result = 17;
        if (permissionGroup != null) {
            result = result + permissionGroup.hashCode() * 31;
        }

        result = result + status * 31;
        return result;
    }

    /**
     * TextUtils.equals treats two null groups as equal, which matches hashCode skipping a null
     * group.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PermissionObject)) {
            return false;
        }

        PermissionObject other = (PermissionObject) o;
        boolean result = status == other.status
                && TextUtils.equals(permissionGroup, other.permissionGroup);

        return result;
    }
}

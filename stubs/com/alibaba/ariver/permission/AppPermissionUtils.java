/*
 * Stand-in for AppPermissionUtils of the Ariver mini-app container (outside code that no registry serves):
 * turns an app's permission model into the ApiPermissionInfo kept per app.
 */
package com.alibaba.ariver.permission;

import com.alibaba.ariver.permission.model.ApiPermissionInfo;
import com.alibaba.ariver.resource.api.models.PermissionModel;

public class AppPermissionUtils {
    /** An empty info (no API allowed) for a null model. */
    public static ApiPermissionInfo convert2ApiPermissionInfo(PermissionModel permissionModel) {
        return new ApiPermissionInfo(permissionModel == null ? null : permissionModel.getJsapiList());
    }
}

/*
 * Joins an app's The One API permissions to the permission info that its container permission model
 * gave: the JS APIs of both, as one ApiPermissionInfo. Either side may be missing.
 */
package com.alibaba.lightapp.runtime.ariver.utils;

import com.alibaba.ariver.permission.model.ApiPermissionInfo;
import com.alibaba.lightapp.runtime.ariver.permission.TheOneApiPermissionModel;

import java.util.HashSet;
import java.util.Set;

public class TheOneAppPermissionUtils {

    public static ApiPermissionInfo convert2ApiPermissionInfo(ApiPermissionInfo origin, TheOneApiPermissionModel model) {
        Set<String> jsapis = new HashSet<>();
        if (origin != null) {
            jsapis.addAll(origin.getJsapiList());
        }
        if (model != null && model.getJsapiList() != null) {
            jsapis.addAll(model.getJsapiList());
        }
        return new ApiPermissionInfo(jsapis);
    }
}

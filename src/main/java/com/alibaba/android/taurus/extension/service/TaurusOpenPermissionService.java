/*
 * The host's permission service for extension bundles ("taurusPermissionServiceImpl"). A check asks
 * the platform directly. A request asks only for the permissions still missing; the system answer
 * reaches the activity, so the callback here is told the state at the time of the request: when
 * nothing is missing it gets the full grant at once, otherwise it gets what was granted and what
 * was asked for.
 */
package com.alibaba.android.taurus.extension.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.extension.service.PermissionService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin("taurusPermissionServiceImpl")
public class TaurusOpenPermissionService extends PermissionService {

    @Override
    public boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, int requestCode,
            PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (hasPermission(activity, permission)) {
                    granted.add(permission);
                } else if (permission != null) {
                    missing.add(permission);
                }
            }
        }
        if (!missing.isEmpty() && activity != null) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        if (callback != null) {
            callback.onResult(granted.toArray(new String[0]), missing.toArray(new String[0]));
        }
    }
}

/*
 * Stand-in for the Nebula app-proxy TinyAppStartappAuthDialog (outside SDK, no registry serves it): asks the user
 * whether a mini-app may open another one; allow and refuse go to the listener.
 */
package com.alipay.mobile.nebulaappproxy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.ariver.permission.view.PermissionPermitListener;

public class TinyAppStartappAuthDialog {
    /** Error code given to the listener when the user refuses. */
    public static final int USER_REFUSED = 2001;

    private final Activity activity;
    private final String appName;
    private final PermissionPermitListener listener;

    public TinyAppStartappAuthDialog(Activity activity, String appName, PermissionPermitListener listener) {
        this.activity = activity;
        this.appName = appName;
        this.listener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            listener.onFailed(USER_REFUSED, "no activity to ask in", false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Open " + appName + "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailed(USER_REFUSED, "user refused", false);
                    }
                })
                .setCancelable(false)
                .show();
    }
}

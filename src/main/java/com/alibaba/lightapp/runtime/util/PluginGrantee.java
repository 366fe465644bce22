/*
 * Asks the user once for a plugin permission identified by code and remembers consent in
 * PreferenceStore. Callers chain setContent, onAuth and onDeny on a new instance, then call
 * showGrantee. showGrantee decides synchronously when it can, and otherwise shows a non-cancelable
 * dialog on the main thread.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.lightapp.runtime.R;

import taurus.PreferenceStore;
import taurus.MainThreadHandler3;

public class PluginGrantee {
    /**
     * Also serves as the PreferenceStore key for the stored consent.
     */
    private String code;
    private String content;
    private Runnable authCB;
    private Runnable denyCB;

    public PluginGrantee(String code) {
        this.code = code;
    }

    public PluginGrantee setContent(String content) {
        this.content = content;
        return this;
    }

    public PluginGrantee onAuth(Runnable authCB) {
        this.authCB = authCB;
        return this;
    }

    public PluginGrantee onDeny(Runnable denyCB) {
        this.denyCB = denyCB;
        return this;
    }

    public void showGrantee(final Context context) {
        // With no code there is nothing to look up or store, so the request is denied at once on
        // the calling thread.
        if (this.code == null) {
            if (this.denyCB != null) {
                this.denyCB.run();
            }
        } else if (this.code != null && PreferenceStore.getBoolean(this.code, false)) {
            if (this.authCB != null) {
                this.authCB.run();
            }
        } else {
            MainThreadHandler3.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A non-Activity or finishing context shows nothing, and neither callback
                    // runs.
                    if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
                        new DDAppCompatAlertDialog.Builder(context).setCancelable(false).setTitle(R.string.dt_permission_request_title).setMessage(content).setPositiveButton(R.string.dt_miniapp_personal_auth_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (authCB != null) {
                                    authCB.run();
                                }

                                // Consent is saved only after authCB has run; a later showGrantee
                                // with the same code then authorizes without asking.
                                PreferenceStore.putBoolean(code, true);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.dt_miniapp_personal_auth_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A denial is not stored, so the dialog appears again on the next
                                // call.
                                if (denyCB != null) {
                                    denyCB.run();
                                }
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }
}

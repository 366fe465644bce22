/*
 * The host's toast service for extension bundles ("taurusOpenToastService"): a short toast in the
 * application's context, shown on the main thread.
 */
package com.alibaba.android.taurus.extension.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.android.dingtalk.extension.service.ToastService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.Doraemon;

@RegisterPlugin("taurusOpenToastService")
public class TaurusOpenToastService extends ToastService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void showToast(final String message) {
        final Context context = Doraemon.getContext();
        if (context == null || message == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows the app's short messages (toasts) on the main thread: plain, success or error ones;
 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
package com.alibaba.android.dingtalkui.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import taurus.AppContextHolder;

public final class DtToastTool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DtToastTool() {
    }

    public static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text,
                        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void b(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showSuccess(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showError(CharSequence text, int duration) {
        show(text, duration);
    }
}

/*
 * Shows short toasts on the main thread. type tells what the toast reports (TYPE_INFO,
 * TYPE_SUCCESS, TYPE_ERROR); errors stay on screen longer. showWithIcon puts the icon-font
 * glyph in front of the text. a(...) is the short form some modules call.
 */
package com.alibaba.dinggov.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtil {

    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 2;

    private ToastUtil() {
    }

    public static void show(Context context, CharSequence message) {
        show(context, TYPE_INFO, message);
    }

    public static void show(final Context context, final int type, final CharSequence message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThreadPool.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message,
                        type == TYPE_ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, TYPE_INFO, message);
    }

    public static void showToast(Context context, int type, CharSequence message) {
        show(context, type, message);
    }

    public static void showWithType(Context context, int type, CharSequence message) {
        show(context, type, message);
    }

    public static void showWithIcon(Context context, CharSequence icon, CharSequence message) {
        show(context, TYPE_INFO, TextUtils.isEmpty(icon) ? message : TextUtils.concat(icon, " ", message));
    }

    public static void a(Context context, CharSequence message) {
        show(context, TYPE_INFO, message);
    }
}

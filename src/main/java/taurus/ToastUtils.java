/*
 * Shows a short toast with the given text from the given context, on the main thread: the first
 * commit's name for ToastUtil.show, which it hands on to.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.util.ToastUtil;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        ToastUtil.show(context, text);
    }
}

/*
 * Tells the user that the contact selection is full: the caller's own tip when it has one, else
 * the standard "at most N people" text for the given limit.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;

public final class SelectLimitTips {

    private SelectLimitTips() {
    }

    public static void show(Context context, String tips, int maxSelectCount) {
        if (context == null) {
            return;
        }
        String text = !TextUtils.isEmpty(tips) ? tips
                : context.getString(R.string.contact_select_all_exced_limit, maxSelectCount);
        ToastUtil.show(context, text);
    }
}

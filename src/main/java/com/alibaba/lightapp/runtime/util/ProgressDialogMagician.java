/*
 * One app-wide loading dialog for work that runs without a page of its own (such as a config fetch
 * before a mini app opens): showLoadingDialog puts it over the given activity, dismissLoadingDialog
 * takes it away again. Must be called on the main thread.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;

import taurus.ProgressDialogHelper;

public class ProgressDialogMagician {

    private static final ProgressDialogHelper sHelper = new ProgressDialogHelper();

    public static void showLoadingDialog(Context context) {
        sHelper.show(context);
    }

    public static void dismissLoadingDialog() {
        sHelper.dismiss();
    }
}

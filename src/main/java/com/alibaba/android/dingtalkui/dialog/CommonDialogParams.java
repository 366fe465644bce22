/*
 * What a dialog builder collects before it shows its dialog fragment: where (context, fragment
 * manager), whether it can be cancelled and its listeners, the title, subtitle, message or custom
 * view, and up to three buttons or a list of items with their click listener.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.List;

public class CommonDialogParams {

    public Context context;
    public FragmentManager fragmentManager;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnShowListener onShowListener;
    public String title;
    public String subtitle;
    public String message;
    public CharSequence messageText;
    public View customView;
    public String positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public String negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public String neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public List<DtDialogItemBuilder> mItemBuilders;
    public DialogInterface.OnClickListener mOnClickListener;

    public CommonDialogParams(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }
}

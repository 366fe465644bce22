/*
 * Base for fluent dialog builders: setters write into a shared CommonDialogParams and return the
 * builder cast to T. show() asks the subclass for a DialogFragment, commits it through the params'
 * FragmentManager, then hands the resulting Dialog to onDialogShown. params must be assigned,
 * normally in the subclass constructor, before any accessor or show() runs.
 */
package taurus;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.dialog.CommonDialogParams;

/**
 * 对话框构建类的基类
 *
 */
public abstract class AbstractDialogBuilder<T extends AbstractDialogBuilder> {
    /**
     * Set by createFragment implementations, not by show(). isShowing reads this field, so it
     * returns false unless the subclass stores its fragment here.
     */
    public DialogFragment dialogFragment = null;
    public CommonDialogParams params;

    public FragmentManager getFragmentManager() {
        return params.fragmentManager;
    }

    public T setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return (T) this;
    }

    protected final boolean isCancelable() {
        return params.cancelable;
    }

    public T setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        params.onCancelListener = onCancelListener;
        return (T) this;
    }

    protected final DialogInterface.OnCancelListener getOnCancelListener() {
        return params.onCancelListener;
    }

    public T setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        params.onDismissListener = onDismissListener;
        return (T) this;
    }

    protected final DialogInterface.OnDismissListener getOnDismissListener() {
        return params.onDismissListener;
    }

    /** Whether the fragment manager's host has saved its state, after which show() must not run. */
    public boolean isStateSaved() {
        return getFragmentManager() != null && getFragmentManager().isStateSaved();
    }

    public DialogFragment show() {
        DialogFragment dialogFragment = createFragment();
        try {
            dialogFragment.show(getFragmentManager(), getFragmentTag());
            // Forces the show transaction to run now, so getDialog() below returns the created
            // Dialog instead of null.
            getFragmentManager().executePendingTransactions();
            onDialogShown(dialogFragment.getDialog());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogFragment;
    }

    public DialogFragment getDialogFragment() {
        return dialogFragment;
    }

    protected abstract String getFragmentTag();

    protected abstract DialogFragment createFragment();

    protected void onDialogShown(Dialog dialog) {}

    public boolean isShowing() {
        Dialog dialog = dialogFragment != null ? dialogFragment.getDialog() : null;
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}

/*
 * Shows and dismisses a single progress dialog with a transparent background, tied to an Activity.
 * Every show variant funnels into showWithOptionsAndMessage. That method resolves an Activity from
 * the context, then either reconfigures the dialog already showing or builds a new one.
 * configureDialog applies the layout, message, cancel rules and window size from ProgressOptions.
 * A back listener must be set before the dialog is created to take effect.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class ProgressDialogHelper {

    private Dialog dialog;
    private BackListener backListener;

    public void show(Context context) {
        showWithOptions(context, new ProgressOptions());
    }

    public void showWithMessage(Context context, String message) {
        showWithOptionsAndMessage(context, new ProgressOptions(), message);
    }

    public void showWithOptions(Context context, ProgressOptions options) {
        showWithOptionsAndMessage(context, options, null);
    }

    public void showWithOptionsAndMessage(Context context, ProgressOptions options, String message) {
        // Only an Activity, or a ContextWrapper whose direct base context is an Activity, can host
        // the dialog; anything else returns silently. The wrapper is unwrapped one level only.
        if (context instanceof Activity) {
            context = (Activity)context;
        } else  if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (!(context instanceof Activity)) {
                return;
            }
        } else {
            return;
        }
        if (((Activity)context).isFinishing()) {
            return;
        }
        // A dialog already on screen is reconfigured in place instead of stacking a second one, so
        // repeated calls update the message and options.
        if (isShowing()) {
            configureDialog(options, message);
            return;
        }
        dialog = new Dialog(context);
        // The key listener is attached only when the dialog is created, so setting a BackListener
        // while a dialog is showing does not affect that dialog.
        if (backListener != null) {
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                return handleKey(dialog1, keyCode, event);
            });
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        configureDialog(options, message);
        dialog.show();
    }

    private boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Ignores repeats so it reacts once per press. It dismisses the dialog, then notifies the
        // listener, and consumes the event so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            backListener.onBack();
            return true;
        }
        return false;
    }

    public Dialog getDialog() {
        return dialog;
    }

    private void configureDialog(ProgressOptions options, String message) {
        // Setting the content view again on reuse replaces the earlier views, so a previous
        // message disappears when the new one is empty.
        dialog.setContentView(R.layout.ca_progress_bar_dialog);
        dialog.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = dialog.findViewById(R.id.text);
            messageView.setText(message);
        }

        dialog.setCancelable(options.cancelable);
        dialog.setCanceledOnTouchOutside(options.canceledOnTouchOutside);
        dialog.setOnCancelListener(options.cancelListener);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Zero or negative width, height, gravity or dimAmount leave the window defaults alone. A
        // positive size also stretches the container view to fill the window.
        if (options.width > 0) {
            params.width = options.width;
            ViewGroup.LayoutParams lp = dialog.findViewById(R.id.cun_progress_bar_container).getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (options.height > 0) {
            params.height = options.height;
            ViewGroup.LayoutParams lp = dialog.findViewById(R.id.cun_progress_bar_container).getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (options.gravity > 0) {
            params.gravity = options.gravity;
        }
        dialog.getWindow().setAttributes(params);
        if (options.dimAmount > 0) {
            dialog.getWindow().setDimAmount(options.dimAmount);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // For a host that is destroyed, finishing or not yet created, this returns before the
            // field is cleared, so the dialog reference is kept.
            if (dialog.getContext() instanceof Activity) {
                if (dialog.getContext() instanceof LifecycleOwner) {
                    if (!((LifecycleOwner) dialog.getContext()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                        return;
                    }
                }
                if (((Activity) dialog.getContext()).isDestroyed() || ((Activity) dialog.getContext()).isFinishing()) {
                    return;
                }
            }
            // Any exception from dismiss is printed, and the field is still cleared below.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Only affects an existing dialog, and the next configureDialog call overwrites it with
        // options.cancelListener.
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * By default the dialog can be cancelled with the back key but not by touching outside. Zero
     * sizes, gravity and dimAmount mean the window values are left unchanged.
     */
    public static class ProgressOptions {
        public DialogInterface.OnCancelListener cancelListener;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public int contentRes;
        public int width;
        public int height;
        public int gravity;
        public float dimAmount;
        public DismissAction backListener;

        /**
         * Turns on both back-key and outside-touch cancellation and returns this for chaining.
         */
        public ProgressOptions allowCancel() {
            cancelable = true;
            canceledOnTouchOutside = true;
            return this;
        }

        interface DismissAction {
            void run();
        }

    }
}

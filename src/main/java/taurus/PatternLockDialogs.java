/*
 * Builds and shows the pattern-lock dialogs: two confirm prompts that lead to the login page, a
 * password-entry dialog, and bottom sheets for choosing a verification method. Each show method
 * builds its dialog and shows it only when the context is an Activity that is not finishing; with
 * any other context nothing appears and no callback fires. The input dialog and the sheets pass
 * their CustomDialog.Builder to ClickListener callbacks so the caller decides when to close them.
 * The input dialog uses the builder's cancelled flag to tell a confirm from a cancel.
 */
package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliwork.patternlock.widget.CustomDialog;

public class PatternLockDialogs {

    /**
     * Parameterless callback run after a confirm button dismisses its dialog.
     */
    public interface Callback {
        void onCall();
    }

    /**
     * Receives the builder of the clicked dialog plus a view, so the handler can dismiss or
     * inspect that dialog.
     */
    public interface ClickListener {
        void onClick(CustomDialog.Builder d, View v);
    }

    public static void showForgetPatternDialog(Context context,
                                               final Callback confirmCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        // Cancel only dismisses; the login button dismisses and then runs confirmCallback, which
        // may be null.
        builder.setMessage(
                R.string.patternlock_forget_relogin)
                .setNegativeButton(R.string.patternlock_cancel,
                        (d, w) -> dismiss(d, w))
                .setPositiveButton(R.string.go_login_page,
                        (d, w) -> dismissAndNotify(confirmCallback, d, w));
        Activity activity = null;
        // Only an Activity can host the dialog; for any other context, or a finishing Activity,
        // the method returns without showing anything.
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                builder.create().show();
            }
        }
    }

    private static void dismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissAndNotify(Callback c, DialogInterface d,
                                         int w) {
        d.dismiss();
        if (c != null) {
            c.onCall();
        }
    }

    public static void showFailPatternDialog(Context context, final Callback confirmCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        // Same flow as showForgetPatternDialog with the failure message; the positive button runs
        // confirmCallback after dismissing.
        builder.setMessage(
                R.string.patternlock_fail_relogin)
                .setNegativeButton(R.string.patternlock_cancel,
                        (d, w) -> dismissFailDialog(d, w))
                .setPositiveButton(R.string.go_login_page,
                        (d, w) -> dismissAndNotifyFail(confirmCallback, d, w));
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                builder.create().show();
            }
        }
    }

    private static void dismissFailDialog(DialogInterface dialog,
                                          int which) {
        dialog.dismiss();
    }

    private static void dismissAndNotifyFail(Callback c, DialogInterface d,
                                             int w) {
        d.dismiss();
        if (c != null) {
            c.onCall();
        }
    }

    /**
     * 输入密码进行校验的对话框，标题随验证方式变化
     */
    public static void showVerifyDialog(final Context context, String inputHint,
                                        ClickListener negativeListener, ClickListener positiveListener) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.common_dialog_input_style, null,
                false);
        final EditText inputView = (EditText) root.findViewById(R.id.et_input);
        inputView.setHint(R.string.patternlock_input_password);
        TextView hintView = (TextView) root.findViewById(R.id.tv_dialog_title);
        // inputHint selects the title text; any value other than these three keeps the title from
        // the layout.
        if ("FINGER_PRINT_VERIFY".equals(inputHint)) {
            hintView.setText(R.string.patternlock_pre_fingerprint_verify);
        } else if ("PASSWORD_VERIFY".equals(inputHint)) {
            hintView.setText(R.string.patternlock_pre_password_verify);
        } else if ("GESTURE_VERIFY".equals(inputHint)) {
            hintView.setText(R.string.patternlock_pre_gesture_verify);
        }
        final TextView positiveButton = (TextView) root.findViewById(R.id.tv_input_positive);
        // Disabled until the text watcher sees input, so the positive button cannot be clicked on
        // an empty field.
        positiveButton.setEnabled(false);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field rather than s and trims it, so input of only spaces keeps the
                // button disabled and greyed.
                String pwd = inputView.getText().toString().trim();
                if (pwd.length() > 0) {
                    positiveButton.setTextColor(context.getResources().getColor(R.color.patternlock_color_3296FA));
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setTextColor(context.getResources().getColor(R.color.patternlock_color_4D1D2126));
                    positiveButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setView(root);
        // Cancel marks the builder cancelled before dismissing, which is what lets the dismiss
        // listener call negativeListener.
        builder.setOnClickListener(R.id.tv_input_negative,
                v -> closeDialog(builder, v));
        // Confirm clears the cancelled flag and removes the dismiss listener first, so
        // negativeListener does not fire when the dialog is later closed.
        builder.setOnClickListener(R.id.tv_input_positive,
                v -> confirmAndClose(builder, positiveListener, v));
        // negativeListener receives the dialog's root view, not the clicked button.
        builder.setOnDismissListener(d -> onDismissConfirm(builder,
                negativeListener, root, d));

        CustomDialog dialog = builder.create();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    private static void closeDialog(CustomDialog.Builder builder,
                                    View view) {
        builder.setCancelled(true);
        builder.dismiss();
    }

    /**
     * Does not dismiss the dialog itself; positiveListener receives the builder and is responsible
     * for closing it.
     */
    private static void confirmAndClose(CustomDialog.Builder builder,
                                        ClickListener listener, View view) {
        builder.setCancelled(false);
        builder.setOnDismissListener((DialogInterface.OnDismissListener) null);
        listener.onClick(builder, view);
    }

    private static void onDismissConfirm(CustomDialog.Builder builder,
                                         ClickListener listener, View view, DialogInterface d) {
        // Only a dismissal flagged as cancelled, as closeDialog sets, reaches the listener.
        if (builder.isCancelled()) {
            listener.onClick(builder, view);
        }
    }

    public static void showBottomSheet(Context context) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.common_dialog_bottom_sheet, null,
                false);
        // Shows the bottom-sheet layout with no added rows, built non-cancelable with the same
        // dialog type 1 and theme as showVerifyChoiceSheet.
        final CustomDialog dialog = new CustomDialog.Builder(
                context).setDialogType(1).setTheme(R.style.CommonDialogStyle)
                .setView(root).setCancelable(false).create();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    public static void showVerifyChoiceSheet(Context context,
                                             ClickListener passwdClickListener, ClickListener gestureClickListener,
                                             ClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.common_dialog_bottom_sheet, null,
                false);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_support_hint_title);
        tvTitle.setText(R.string.patternlock_show_verify_way);
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        LinearLayout content = (LinearLayout) root
                .findViewById(R.id.ll_bottom_sheet_root);
        // Rows are appended in display order: gesture, password, then cancel; the cancel row runs
        // clickListener.
        View gestureItem = createSheetItem(context, context.getResources()
                .getString(R.string.gesture_verify), gestureClickListener, builder);
        content.addView(gestureItem);

        View passwordItem = createSheetItem(context, context
                .getResources().getString(R.string.password_verify),
                passwdClickListener, builder);
        content.addView(passwordItem);
        View cancelItem = createSheetItem(context, context
                        .getResources().getString(R.string.patternlock_cancel),
                clickListener, builder);
        content.addView(cancelItem);

        // dismissListener is attached to the builder, and this sheet is built cancelable, unlike
        // showBottomSheet.
        builder.setDialogType(1)
                .setTheme(R.style.CommonDialogStyle).setView(root)
                .setOnDismissListener(dismissListener).setCancelable(true);
        CustomDialog dialog = builder.create();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Inflates one sheet row with its title. Clicks on the row root go to clickListener with the
     * shared builder and never close the sheet on their own.
     */
    private static View createSheetItem(Context context, String title,
                                        ClickListener clickListener, final CustomDialog.Builder builder) {
        View item = LayoutInflater
                .from(context)
                .inflate(
                        R.layout.include_common_dialog_bottom_sheet_item_view,
                        null, false);
        final TextView titleView = (TextView) item
                .findViewById(R.id.tv_main_title);
        item.findViewById(R.id.ll_item_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onClick(builder, view);
                    }
                });
        titleView.setText(title);
        return item;
    }
}

/*
 * The dialogs of the device.notification JS APIs and of the web containers: alert, confirm,
 * prompt, modal and extend modal, built from the call's JSON arguments. Each answers through a
 * DialogCallback with the index of the pressed button (the position of its label in buttonLabels)
 * and, for prompt, the text typed in; a dialog that cannot be shown answers dialogCallbackFail.
 * Dialogs are not cancelable, so every dialog ends with a button.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    public interface DialogCallback {
        void dialogCallbackSuccess(int buttonIndex, String value);

        void dialogCallbackFail(Exception e);
    }

    private final Context mContext;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public DialogUtils(Context context) {
        mContext = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * title, message and the single button's buttonName (OK when none is given).
     */
    public void popAlertDialog(JSONObject args, DialogCallback callback) {
        String buttonName = optString(args, "buttonName");
        if (TextUtils.isEmpty(buttonName)) {
            buttonName = mContext != null ? mContext.getString(android.R.string.ok) : "OK";
        }
        show(optString(args, "title"), optString(args, "message"), new String[]{buttonName}, null, callback);
    }

    /**
     * title, message and the buttonLabels (OK and Cancel when none are given).
     */
    public void popConfirmDialog(JSONObject args, DialogCallback callback) {
        popConfirmDialog(optString(args, "message"), optString(args, "title"), buttonLabels(args), callback);
    }

    public void popConfirmDialog(String message, String title, String[] buttons, DialogCallback callback) {
        show(title, message, withDefaultButtons(buttons), null, callback);
    }

    /**
     * Like confirm, with an input field holding defaultText; the text is answered with the button.
     */
    public void popPromptDialog(JSONObject args, DialogCallback callback) {
        EditText input = mContext != null ? new EditText(mContext) : null;
        if (input != null) {
            input.setText(optString(args, "defaultText"));
        }
        show(optString(args, "title"), optString(args, "message"), withDefaultButtons(buttonLabels(args)), input, callback);
    }

    /**
     * title, content and buttonLabels of a modal dialog.
     */
    public void popModalDialog(JSONObject args, DialogCallback callback) {
        showModal(args, callback);
    }

    public void showModal(JSONObject args, DialogCallback callback) {
        String content = optString(args, "content");
        if (TextUtils.isEmpty(content)) {
            content = optString(args, "message");
        }
        show(optString(args, "title"), content, withDefaultButtons(buttonLabels(args)), null, callback);
    }

    /**
     * A dialog of cells (each with a title, a content and an optional icon resource) and
     * buttonLabels; the cells are shown one under the other, the first cell's icon as the dialog's.
     */
    public void popExtendModalDialog(JSONObject args, DialogCallback callback) {
        JSONArray cells = args != null ? args.optJSONArray("cells") : null;
        StringBuilder message = new StringBuilder();
        String title = null;
        int icon = 0;
        if (cells != null) {
            for (int i = 0; i < cells.length(); i++) {
                JSONObject cell = cells.optJSONObject(i);
                if (cell == null) {
                    continue;
                }
                if (title == null) {
                    title = cell.optString("title", null);
                    icon = cell.optInt("resource", 0);
                } else if (!TextUtils.isEmpty(cell.optString("title"))) {
                    message.append(cell.optString("title")).append('\n');
                }
                if (!TextUtils.isEmpty(cell.optString("content"))) {
                    message.append(cell.optString("content")).append('\n');
                }
            }
        }
        String[] buttons = buttonLabels(args);
        if (buttons.length == 0) {
            buttons = new String[]{mContext != null ? mContext.getString(android.R.string.ok) : "OK"};
        }
        AlertDialog.Builder builder = builder(title, message.toString().trim(), buttons, null, callback);
        if (builder == null) {
            return;
        }
        if (icon != 0) {
            builder.setIcon(icon);
        }
        showBuilder(builder, callback);
    }

    private void show(String title, String message, String[] buttons, EditText input, DialogCallback callback) {
        AlertDialog.Builder builder = builder(title, message, buttons, input, callback);
        if (builder != null) {
            showBuilder(builder, callback);
        }
    }

    /**
     * Up to three buttons: the first label is the positive button, the second the negative and
     * the third the neutral one; each answers its own index.
     */
    private AlertDialog.Builder builder(String title, String message, String[] buttons, final EditText input,
                                        final DialogCallback callback) {
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            fail(callback, new IllegalStateException("context is invalid"));
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (input != null) {
            builder.setView(input);
        }
        builder.setCancelable(false);
        for (int i = 0; i < buttons.length && i < 3; i++) {
            final int index = i;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.dialogCallbackSuccess(index, input != null ? input.getText().toString() : buttons[index]);
                    }
                }
            };
            if (i == 0) {
                builder.setPositiveButton(buttons[i], listener);
            } else if (i == 1) {
                builder.setNegativeButton(buttons[i], listener);
            } else {
                builder.setNeutralButton(buttons[i], listener);
            }
        }
        if (mOnDismissListener != null) {
            builder.setOnDismissListener(mOnDismissListener);
        }
        return builder;
    }

    private void showBuilder(AlertDialog.Builder builder, DialogCallback callback) {
        try {
            builder.show();
        } catch (Exception e) {
            fail(callback, e);
        }
    }

    private static void fail(DialogCallback callback, Exception e) {
        if (callback != null) {
            callback.dialogCallbackFail(e);
        }
    }

    private String[] withDefaultButtons(String[] buttons) {
        if (buttons != null && buttons.length > 0) {
            return buttons;
        }
        if (mContext == null) {
            return new String[]{"OK", "Cancel"};
        }
        return new String[]{mContext.getString(android.R.string.ok), mContext.getString(android.R.string.cancel)};
    }

    private static String[] buttonLabels(JSONObject args) {
        List<String> labels = new ArrayList<>();
        JSONArray array = args != null ? args.optJSONArray("buttonLabels") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String label = array.optString(i);
                labels.add(label);
            }
            while (!labels.isEmpty() && TextUtils.isEmpty(labels.get(labels.size() - 1))) {
                labels.remove(labels.size() - 1);
            }
        }
        return labels.toArray(new String[0]);
    }

    private static String optString(JSONObject args, String key) {
        return args != null ? args.optString(key, "") : "";
    }
}

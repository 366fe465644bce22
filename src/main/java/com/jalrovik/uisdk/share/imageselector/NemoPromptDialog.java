/*
 * A DialogFragment showing a title, a message and one or two buttons, built through the static
 * show method. show puts the title, the message and the button text ids into the arguments, which
 * the setArguments override copies into fields, and attaches the click callbacks directly to the
 * instance. onCreateDialog then builds the dialog with NemoAlertDialogBuilder, adding a cancel
 * button only when its text id is positive. The dialog closes only through its buttons, because
 * cancel, outside touch and the back key are all turned off.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrovik.uisdk.R;

public class NemoPromptDialog extends DialogFragment {

    /**
     * Fragment tag used to find and replace an earlier prompt, so show keeps at most one attached
     * at a time.
     */
    public static final String TAG = "dialog_prompt";

    private String title;
    private String content;
    /**
     * String resource ids, not text; a cancelButtonText of 0 or less means no cancel button.
     */
    private int okButtonText;
    private int cancelButtonText;
    /**
     * Held only on the instance, not in the arguments, so a fragment recreated by the system comes
     * back without callbacks; either may be null.
     */
    private ClickCallback positiveListener;
    private ClickCallback negativeListener;

    private TextView contentView;

    public interface ClickCallback {
        void onClick2();
    }

    public static DialogFragment show(FragmentManager fm, ClickCallback callbackDeleteMeeting,
                                      ClickCallback callbackCancel, String title, String content,int okButtonTextId,int cancelButtonTextId) {
        FragmentTransaction ft = fm.beginTransaction();
        // The earlier prompt is removed in the same transaction that adds the new one, so they
        // swap in one step.
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        NemoPromptDialog dialogPrompt = new NemoPromptDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("okButtonText", okButtonTextId);
        args.putInt("cancelButtonText", cancelButtonTextId);
        dialogPrompt.setArguments(args);
        dialogPrompt.setPositiveListener(callbackDeleteMeeting);
        dialogPrompt.setNegativeListener(callbackCancel);
        // With an ok text id of 0, the dialog is returned unattached and the transaction is never
        // committed, so the earlier prompt also stays.
        if(okButtonTextId == 0){
            return dialogPrompt;
        }
        ft.add(dialogPrompt, TAG);
        // commitAllowingStateLoss still works after the activity state is saved, where commit
        // would throw IllegalStateException.
        ft.commitAllowingStateLoss();
        return dialogPrompt;
    }



    @Override
    public void setArguments(Bundle args) {
        // Copying the values out here also fills the fields when the system restores the fragment,
        // since restoring calls setArguments with the saved bundle.
        super.setArguments(args);
        title = args.getString("title");
        content = args.getString("content");
        okButtonText = args.getInt("okButtonText");
        cancelButtonText = args.getInt("cancelButtonText");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogContentView = LayoutInflater.from(getActivity()).inflate(R.layout.xy_dialog_prompt, null);
        TextView titleView = (TextView) dialogContentView.findViewById(R.id.title_text);
        titleView.setText(title);
        contentView = (TextView) dialogContentView
                .findViewById(R.id.input_dialog_prompt_content);
        contentView.setText(content);

        Dialog dlg;

        // Example: the image chooser passes -1, so it gets the single-button branch.
        if (cancelButtonText > 0) {
            dlg = new NemoAlertDialogBuilder(getActivity())
                    .setView(dialogContentView)
                    .setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the callback runs, so the
                                    // callback always sees it closed.
                                    dialog.dismiss();
                                    if (positiveListener != null) {
                                        positiveListener.onClick2();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (negativeListener != null) {
                                        negativeListener.onClick2();
                                    }
                                }
                            }
                    )
                    .create();

        } else {
            dlg = new NemoAlertDialogBuilder(getActivity())
                    .setView(dialogContentView)
                    .setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (positiveListener != null) {
                                        positiveListener.onClick2();
                                    }
                                }
                            }
                    )
                    .create();

        }
        // These override the cancelable settings that NemoAlertDialogBuilder.create applied.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so the dialog stays open; other keys get the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    public void setPositiveListener(ClickCallback positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(ClickCallback negativeListener) {
        this.negativeListener = negativeListener;
    }

}

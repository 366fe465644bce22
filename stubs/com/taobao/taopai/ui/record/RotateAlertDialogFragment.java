/*
 * The alert dialog of the video SDK's record screen (outside code, written from its callers): a
 * message with a positive and a negative button, whose answer goes back to the target fragment as
 * RESULT_OK or RESULT_CANCELED. Shown at once, so its AlertDialog can be styled right after. The
 * rotate flag (turning the dialog with the device) is kept in its arguments; turning is not done
 * here.
 */
package com.taobao.taopai.ui.record;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.taobao.taopai.business.ui.common.ResponseDialogFragment;

public class RotateAlertDialogFragment extends ResponseDialogFragment {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_WINDOW_FEATURE = "window-feature";
    private static final String KEY_ENABLE_ROTATE = "enable-rotate";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(args.getInt(KEY_MESSAGE))
                .setPositiveButton(args.getInt(KEY_POSITIVE), (d, which) -> sendResult(Activity.RESULT_OK, null))
                .setNegativeButton(args.getInt(KEY_NEGATIVE), (d, which) -> sendResult(Activity.RESULT_CANCELED, null))
                .create();
        if (args.containsKey(KEY_WINDOW_FEATURE)) {
            dialog.supportRequestWindowFeature(args.getInt(KEY_WINDOW_FEATURE));
        }
        return dialog;
    }

    /**
     * Shows the dialog now, even after the host saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
    }

    public static class Builder extends ResponseDialogFragment.Builder<RotateAlertDialogFragment> {

        public Builder() {
            super(RotateAlertDialogFragment::new);
        }

        public Builder setMessage(int message) {
            args.putInt(KEY_MESSAGE, message);
            return this;
        }

        public Builder setPositiveButton(int text) {
            args.putInt(KEY_POSITIVE, text);
            return this;
        }

        public Builder setNegativeButton(int text) {
            args.putInt(KEY_NEGATIVE, text);
            return this;
        }

        public Builder requestWindowFeature(int feature) {
            args.putInt(KEY_WINDOW_FEATURE, feature);
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            args.putBoolean(KEY_ENABLE_ROTATE, enable);
            return this;
        }
    }
}

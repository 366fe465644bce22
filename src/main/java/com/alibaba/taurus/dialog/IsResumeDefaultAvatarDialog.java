/*
 * 确认恢复默认头像: the dialog PreviewAvatarActivity.confirmDefaultAvatar shows with the user's name
 * (the default avatar is drawn from it). Confirming hands back to the activity's resetAvatar, which
 * writes the empty avatar and shows the default one; cancelling only closes the dialog.
 */
package com.alibaba.taurus.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alibaba.taurus.R;
import com.alibaba.taurus.component.PreviewAvatarActivity;

public class IsResumeDefaultAvatarDialog extends DialogFragment {

    private static final String KEY_NAME = "name";

    public static IsResumeDefaultAvatarDialog newInstance(String name) {
        IsResumeDefaultAvatarDialog dialog = new IsResumeDefaultAvatarDialog();
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name = getArguments() != null ? getArguments().getString(KEY_NAME) : null;
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.user_resume_default_avatar)
                .setMessage(getString(R.string.user_resume_default_avatar_tips, name == null ? "" : name))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (d, which) -> {
                    if (getActivity() instanceof PreviewAvatarActivity) {
                        ((PreviewAvatarActivity) getActivity()).resetAvatar();
                    }
                })
                .create();
    }
}

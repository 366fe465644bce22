/*
 * Stand-in for the VPN/sandbox SDK's graphic check-code dialog (com.garsadex.sdk, a device-management
 * SDK that no registry serves): shows the code image it is given, takes the code the user types
 * and hands it to its listener (Garsadex_e) when the keyboard's done key is pressed; the back button
 * closes it and tells the listener that the check was cancelled. Garsadex_a(checking, failed) shows
 * the progress or the "wrong code" line, and Garsadex_e() clears the input for another try.
 */
package com.garsadex.sdk.Garsadex_e.Garsadex_b;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garsadex.sdk.R;
import com.garsadex.sdk.base.SFAuthType;

public class Garsadex_a extends Dialog {

    /** Code reported to the listener when the user leaves the dialog without a code. */
    public static final int CODE_CANCELLED = -1;

    /** Callbacks of the dialog: a code entered for an auth type, or the dialog left with a code and message. */
    public interface Garsadex_e {
        void Garsadex_a(String randCode, SFAuthType authType);

        void Garsadex_a(int code, String message);
    }

    private final int layoutId;
    private final byte[] imageBytes;
    private Garsadex_e listener;
    private EditText input;
    private View progress;
    private View failText;

    public Garsadex_a(Activity activity, int layoutId, byte[] imageBytes) {
        super(activity, R.style.CornerDialog);
        this.layoutId = layoutId;
        this.imageBytes = imageBytes;
    }

    public void Garsadex_a(Garsadex_e listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ImageView image = findViewById(R.id.iv_graphCode);
        if (image != null && imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            image.setImageBitmap(bitmap);
        }
        progress = findViewById(R.id.check_code_progress);
        failText = findViewById(R.id.check_code_fail);

        input = new EditText(getContext());
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint(R.string.rand_code_sub_title);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            submit();
            return true;
        });
        FrameLayout inputHolder = findViewById(R.id.rand_flayout);
        inputHolder.addView(input, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        View back = findViewById(R.id.back);
        back.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.Garsadex_a(CODE_CANCELLED, getContext().getString(R.string.rand_code_cancel_message));
            }
        });
    }

    /** Sends the typed code to the listener and shows that it is being checked. */
    private void submit() {
        Garsadex_a(true, false);
        if (listener != null) {
            listener.Garsadex_a(input.getText().toString().trim(), SFAuthType.AUTH_TYPE_RAND);
        }
    }

    /** Shows the progress while a code is being checked, and the failure line after a wrong code. */
    public void Garsadex_a(boolean checking, boolean failed) {
        if (progress != null) {
            progress.setVisibility(checking ? View.VISIBLE : View.GONE);
        }
        if (failText != null) {
            failText.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
    }

    /** Clears the typed code so that the user can try again. */
    public void Garsadex_e() {
        if (input != null) {
            input.setText("");
        }
    }
}

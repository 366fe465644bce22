/*
 * A confirm dialog with up to two text buttons, configured entirely through its Builder. The
 * builder collects texts, listeners and flags, and create() passes it to the dialog. The
 * constructor applies the cancel flags, while onCreate inflates the layout, fills the title and
 * message, and wires the buttons. show() then turns the window into a centered card of fixed
 * width. Subclasses can swap the layout or title placement by overriding getLayoutResId and
 * applyTitleLayout; views missing from a replacement layout are skipped by the null checks.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import taurus.ActivityUtils;
import taurus.AppResources9;

public class ConfirmDialog extends DDDialog implements DialogInterface.OnDismissListener {
    private final Builder builder;

    /**
     * The cancel flags are fixed here at construction; both default to true in the Builder.
     */
    protected ConfirmDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        setCanceledOnTouchOutside(this.builder.canceledOnTouchOutside);
        setCancelable(this.builder.cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Registered only when a listener was supplied; onDismiss then forwards the event to it.
        if (builder.dismissListener != null) {
            setOnDismissListener(this);
        }
        TextView tvTitle = (TextView) findViewById(AppResources9.Id.tv_title);
        TextView tvMessage = (TextView) findViewById(AppResources9.Id.tv_message);
        if (tvTitle != null) {
            tvTitle.setText(builder.title);
            // In title-only mode the title may wrap to any number of lines and gets new margins,
            // while the message view is hidden.
            if (builder.titleOnly) {
                tvTitle.setMaxLines(Integer.MAX_VALUE);
                applyTitleLayout(tvTitle);
            }
        }
        if (tvMessage != null) {
            if (builder.titleOnly) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(builder.message);
            }
        }
        bindButtons();
    }

    protected int getLayoutResId() {
        return AppResources9.Layout2.tele_ui_confirm_dialog;
    }

    /**
     * Margins are 20 dp left and right, 28 dp top and 76 dp bottom, with the title stretched to
     * full width and centered horizontally.
     */
    protected void applyTitleLayout(TextView titleView) {
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = ActivityUtils.dpToPx(null, 20.0F);
        lp.rightMargin = ActivityUtils.dpToPx(null, 20.0F);
        lp.topMargin = ActivityUtils.dpToPx(null, 28.0F);
        lp.bottomMargin = ActivityUtils.dpToPx(null, 76.0F);
        titleView.setLayoutParams(lp);
    }

    /**
     * An empty or null text hides that button along with the split view. The split therefore
     * disappears when either side is empty, so a lone button shows without a divider. The custom
     * text color applies only to the positive button.
     */
    protected void bindButtons() {
        TextView negative = (TextView) findViewById(AppResources9.Id.tv_cancel);
        TextView positive = (TextView) findViewById(AppResources9.Id.tv_confirm);
        View split = findViewById(AppResources9.Id.tv_split);
        if (TextUtils.isEmpty(builder.positiveText)) {
            if (positive != null) {
                positive.setVisibility(View.GONE);
            }
            if (split != null) {
                split.setVisibility(View.GONE);
            }
        } else {
            if (positive != null) {
                if (builder.hasTextColor) {
                    positive.setTextColor(builder.textColor);
                }
                positive.setText(builder.positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives this dialog and BUTTON_POSITIVE. The dialog
                        // dismisses after it returns, whether or not a listener was set.
                        if (builder.positiveListener != null) {
                            builder.positiveListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                        }
                        dismiss();
                    }
                });
            }
        }

        if (TextUtils.isEmpty(builder.negativeText)) {
            if (negative != null) {
                negative.setVisibility(View.GONE);
            }
            if (split != null) {
                split.setVisibility(View.GONE);
            }
        } else {
            if (negative != null) {
                negative.setText(builder.negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the positive button: the listener is optional, and dismiss
                        // always follows it.
                        if (builder.negativeListener != null) {
                            builder.negativeListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        }
                        dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        super.show();
        if (window == null) {
            return;
        }
        // The attributes are changed after super.show(): width is 280 dp, height wraps the
        // content, and gravity is centered. The transparent background lets the layout's own
        // drawing show.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ActivityUtils.dpToPx(getContext(), 280.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards with this dialog as the argument, whatever DialogInterface was passed in.
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(this);
        }
    }

    /**
     * Mutable settings holder that the dialog keeps a reference to. Title, message and buttons are
     * read in onCreate, which runs on the first show, so changes made between create() and that
     * show still appear; the cancel flags are read only at construction.
     */
    public static class Builder {
        protected Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean hasTextColor;
        private int textColor;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private boolean titleOnly;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource variants resolve text right away: title and message through getString,
         * giving a plain String, and button texts through getText, which keeps styled text.
         */
        public Builder setTitleRes(int titleRes) {
            title = context.getString(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            message = context.getString(messageRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonRes(int positiveRes,
                                            DialogInterface.OnClickListener positiveListener) {
            this.positiveText = context.getText(positiveRes);
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         DialogInterface.OnClickListener positiveListener) {
            this.positiveText = text;
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * Only the positive button uses this color.
         */
        public Builder setTextColor(int color) {
            textColor = color;
            hasTextColor = true;
            return this;
        }

        public Builder setNegativeButtonRes(int negativeRes,
                                            DialogInterface.OnClickListener negativeListener) {
            this.negativeText = context.getText(negativeRes);
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText,
                                         DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Switches the dialog to title-only mode; a message that was set is then ignored.
         */
        public Builder hideMessage() {
            this.titleOnly = true;
            return this;
        }

        /**
         * Sets whether the dialog is canceled when touched outside the window's
         * bounds.
         *
         * @param canceledOnTouchOutside Whether the dialog should be canceled when touched outside the
         *                               window.
         */
        public Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable.
         */
        public Builder setCancelable2(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is dismissed for any
         * reason.
         *
         * @param onDismissListener the listener.
         */
        public Builder setOnDismissListener2(DialogInterface.OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public ConfirmDialog create() {
            return new ConfirmDialog(context, this);
        }

        /**
         * Builds a new dialog on every call, so repeated calls stack separate dialogs.
         */
        public void show() {
            ConfirmDialog dialog = create();
            dialog.show();
        }

    }
}

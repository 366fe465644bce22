/*
 * A configurable confirmation dialog with a title, one or two lines of body text, up to three text
 * buttons and an optional close icon. Callers put every display option into a Bundle through
 * ArgsBuilder, either directly or via the static show helpers. The fragment reads that Bundle in
 * onCreate, applies it to the inflated views in onViewCreated, and sizes and secures the window in
 * onStart. Button clicks dismiss the dialog and then notify the ButtonListener. Key events go to
 * the optional DialogKeyListener. Both listeners are set by setter, not through the arguments.
 */
package com.jalrovik.uisdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.jalrovik.uisdk.AppResources;

import taurus.DensityUtil;
import taurus.ViewClickListener;

public class RecordLeaveDialog extends DialogFragment {


    /**
     * Display values copied out of the arguments Bundle in onCreate. They are applied to the views
     * only once, in onViewCreated.
     */
    private String title;
    private String contentSecond;
    private CharSequence content;
    /**
     * Matches the default used when the arguments carry no gravity, so an instance without
     * arguments still centres its text horizontally.
     */
    private int contentGravity = Gravity.CENTER_HORIZONTAL;
    private String primaryButton;
    private String secondButton;
    private String thirdButton;
    private TextView primaryButtonView;
    private TextView secondButtonView;
    private TextView thirdButtonView;
    private ImageView closeIconView;
    private String tag;
    private TextView titleView;
    private TextView contentView;
    private TextView contentSecondView;
    private ButtonListener buttonListener;
    private DialogKeyListener keyListener;
    /**
     * Drawable resource ids for the primary and second buttons. Zero means "keep the layout's
     * background", because getInt falls back to 0 when no id was put.
     */
    private int sureButtonBg, cancelButtonBg;
    /**
     * Hold View.VISIBLE or View.GONE as written by ArgsBuilder. The defaults are: title and
     * content shown, second content and close icon hidden.
     */
    private int titleVisibility, contentVisibility, contentSecondVisibility, closeVisibility;
    /**
     * When non-null, this takes precedence over content as the main body text.
     */
    private Spanned contentSpanned;
    /**
     * Zero means "no override", so a fully transparent colour (value 0) can never be applied
     * through this option.
     */
    private int contentColor;
    /**
     * When true, onStart adds FLAG_SECURE to the dialog window.
     */
    private boolean forbidScreenShot;

    /**
     * Not stored in the arguments, so the listener is lost if the fragment is recreated. It must
     * be set before a button can be clicked.
     */
    public void setButtonListener(ButtonListener listener) {
        buttonListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the framework is restoring this fragment after recreation. The
        // restored instance would have no buttonListener or keyListener, so it dismisses itself
        // right away.
        if(savedInstanceState != null){
            dismissAllowingStateLoss();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString(ArgsBuilder.KEY_TITLE);
            contentSecond = arguments.getString(ArgsBuilder.KEY_CONTENT_SECOND);
            content = arguments.getCharSequence(ArgsBuilder.KEY_CONTENT);
            contentGravity = arguments.getInt(ArgsBuilder.KEY_CONTENT_GRAVITY, Gravity.CENTER_HORIZONTAL);
            primaryButton = arguments.getString(ArgsBuilder.KEY_PRIMARY_BUTTON);
            secondButton = arguments.getString(ArgsBuilder.KEY_SECOND_BUTTON);
            thirdButton = arguments.getString(ArgsBuilder.KEY_THIRD_BUTTON);
            tag = arguments.getString(ArgsBuilder.KEY_TAG);
            sureButtonBg = arguments.getInt(ArgsBuilder.KEY_SURE_BUTTON_BG, 0);
            cancelButtonBg = arguments.getInt(ArgsBuilder.KEY_CANCEL_BUTTON_BG, 0);
            titleVisibility = arguments.getInt(ArgsBuilder.KEY_TITLE_VISIBILITY, View.VISIBLE);
            contentSecondVisibility = arguments.getInt(ArgsBuilder.KEY_CONTENT_SECOND_VISIBILITY, View.GONE);
            closeVisibility = arguments.getInt(ArgsBuilder.KEY_CLOSE_VISIBILITY, View.GONE);
            contentVisibility = arguments.getInt(ArgsBuilder.KEY_CONTENT_VISIBILITY, View.VISIBLE);
            // The cast succeeds for a missing key (null) or a Spanned value. Anything stored under
            // this key must be a Spanned, which setContentSpanned guarantees.
            contentSpanned = (Spanned) arguments.getCharSequence(ArgsBuilder.KEY_CONTENT_SPANNED);
            contentColor = arguments.getInt(ArgsBuilder.KEY_CONTENT_COLOR);
            forbidScreenShot = arguments.getBoolean(ArgsBuilder.KEY_FORBID_SCREEN_SHOT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.xy_fragment_record_dialog, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(AppResources.id.dialog_title_tv);
        contentView = (TextView) view.findViewById(AppResources.id.dialog_content_tv);
        contentSecondView = (TextView) view.findViewById(AppResources.id.dialog_content_second);
        primaryButtonView = (TextView) view.findViewById(AppResources.id.dialog_primary_button);
        secondButtonView = (TextView) view.findViewById(AppResources.id.tv_stop_leave);
        thirdButtonView = (TextView) view.findViewById(AppResources.id.tv_not_leave);
        closeIconView = (ImageView) view.findViewById(AppResources.id.icon_close);
        // Visibility is applied before any text, so hidden views still get their text set but stay
        // hidden.
        titleView.setVisibility(titleVisibility);
        closeIconView.setVisibility(closeVisibility);
        contentView.setVisibility(contentVisibility);
        contentSecondView.setVisibility(contentSecondVisibility);
        // With no title, the content view would sit against the top edge. It gets a 20dp top
        // margin instead. This assumes its layout parent is a RelativeLayout, or the cast fails.
        if (titleVisibility == View.GONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dp2px(20.0F);
            contentView.setLayoutParams(layoutParams);
        }
        // Button labels replace the layout's own text only when non-empty. A null or "" label
        // keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(primaryButton)) {
            primaryButtonView.setText(primaryButton);
        }
        if (!TextUtils.isEmpty(secondButton)) {
            secondButtonView.setText(secondButton);
        }

        if (!TextUtils.isEmpty(thirdButton)) {
            thirdButtonView.setText(thirdButton);
        }

        // Set unconditionally, so a missing title clears the title view's text even when it stays
        // visible.
        titleView.setText(title);
        if(!TextUtils.isEmpty(contentSecond)){
            contentSecondView.setText(contentSecond);
        }
        // Example: if both setContent("a") and setContentSpanned(s) were called, s is shown and
        // "a" is ignored.
        contentView.setText(contentSpanned == null ? content : contentSpanned);
        contentView.setGravity(contentGravity);
        // The override colours both body text views together. The title and buttons keep their
        // layout colours.
        if (contentColor != 0) {
            contentView.setTextColor(contentColor);
            contentSecondView.setTextColor(contentColor);
        }

        // Each button dismisses first and then calls the listener with its own view. A listener
        // that wants to show another dialog therefore runs after this one is already leaving.
        // Dismissal allows state loss, so a click after the activity saved its state does not
        // throw.
        primaryButtonView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissAllowingStateLoss();
                if (buttonListener != null) {
                    buttonListener.onPrimaryClick(primaryButtonView);
                }
            }
        });

        secondButtonView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissAllowingStateLoss();
                if (buttonListener != null) {
                    buttonListener.onSecondClick(secondButtonView);
                }
            }
        });

        thirdButtonView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissAllowingStateLoss();
                if (buttonListener != null) {
                    buttonListener.onThirdClick(thirdButtonView);
                }
            }
        });
        // The close icon only dismisses, with no ButtonListener callback. It uses dismiss(),
        // which, unlike the buttons, does not allow state loss.
        closeIconView.setOnClickListener(this::onCloseClick);
        // Only the primary and second buttons accept a custom background. The third button always
        // keeps the layout's background.
        if (sureButtonBg != 0) {
            primaryButtonView.setBackgroundResource(sureButtonBg);
        }
        if (cancelButtonBg != 0) {
            secondButtonView.setBackgroundResource(cancelButtonBg);
        }
        // Requires the dialog to exist, which holds for a DialogFragment shown as a dialog.
        getDialog().setOnKeyListener(this::onDialogKey);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Always returns false, so the listener only observes keys and the dialog's default key
     * handling still runs. Callers of the show helpers set the dialog non-cancelable, so back does
     * not dismiss it then.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if(keyListener != null){
            keyListener.onDialogKey(dialogInterface, keyCode, keyEvent);
        }
        return false;
    }

    /**
     * Shows a two-button dialog under the given tag. Any fragment already registered under that
     * tag is removed in the same transaction, so at most one fragment per tag remains. The tag is
     * passed to the transaction but not into the arguments, so attachTo on this instance would
     * have no tag. The dialog is non-cancelable, which leaves the buttons or the close icon
     * (hidden by default) as the only way out.
     */
    public static void showLeaveDialog(FragmentManager manager, String title, String content, String okText, String cancelText,
                                       ButtonListener listener, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.findFragmentByTag(tag) != null) {
            transaction.remove(manager.findFragmentByTag(tag));
        }
        RecordLeaveDialog recordLeaveDialog = new ArgsBuilder()
                .setTitle(title)
                .setContent(content)
                .setPrimaryButton(okText)
                .setSecondButton(cancelText)
                .build();
        recordLeaveDialog.setButtonListener(listener);
        recordLeaveDialog.setCancelable(false);
        transaction.add(recordLeaveDialog, tag).commitAllowingStateLoss();
    }

    /**
     * Same flow as showLeaveDialog, plus a gravity for the body text. For example, Gravity.START
     * left-aligns the content instead of the default horizontal centring.
     */
    public static void showLeaveDialogWithGravity(FragmentManager manager, String title, String content, int gravity, String okText, String cancelText,
                                       ButtonListener listener, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.findFragmentByTag(tag) != null) {
            transaction.remove(manager.findFragmentByTag(tag));
        }
        RecordLeaveDialog recordLeaveDialog = new ArgsBuilder()
                .setTitle(title)
                .setContent(content)
                .setContentGravity(gravity)
                .setPrimaryButton(okText)
                .setSecondButton(cancelText)
                .build();
        recordLeaveDialog.setButtonListener(listener);
        recordLeaveDialog.setCancelable(false);
        transaction.add(recordLeaveDialog, tag).commitAllowingStateLoss();
    }

    /**
     * Adds this dialog using the tag stored via ArgsBuilder.setTag, which is null if none was set.
     * Unlike the static helpers, it does not remove an existing fragment with the same tag, so
     * repeated calls can stack dialogs.
     */
    public void attachTo(FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only after the dialog is created, which is why sizing happens here and
        // not in onCreateView. onStart runs on every restart, so the flags and width are reapplied
        // each time the fragment becomes visible.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            if(forbidScreenShot){
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialogWindow.setBackgroundDrawableResource(AppResources.drawable.xy_bg_dialog);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is chosen by exact device model string. Two listed models get 310dp and 300dp,
            // and every other device gets 288dp. Height keeps the window's existing value.
            if("Pixel 3 XL".equals(Build.getMODEL())){
                lp.width = DensityUtil.dp2px(getContext(), 310.0F);
            }else if("Pixel 2 XL".equals(Build.getMODEL())){
                lp.width = DensityUtil.dp2px(getContext(), 300.0F);
            }else {
                lp.width = DensityUtil.dp2px(getContext(), 288.0F);
            }
            dialogWindow.setAttributes(lp);
        }
    }

    public void setKeyListener(DialogKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Collects options into one Bundle, and build hands that Bundle to a new RecordLeaveDialog as
     * its arguments. Every setter returns the builder for chaining. Any option left unset falls
     * back to the defaults read in onCreate.
     */
    public static class ArgsBuilder {
        /**
         * Keys are shared with onCreate, which reads them back. Renaming one changes what an
         * already-saved Bundle maps to.
         */
        private static final String KEY_TITLE_VISIBILITY = "titleVisibility";
        private static final String KEY_CLOSE_VISIBILITY = "closeVisibility";
        private static final String KEY_CONTENT_VISIBILITY = "contentVisibility";
        private static final String KEY_CONTENT_SECOND_VISIBILITY = "contentSecondVisibility";
        private static final String KEY_TITLE = "title";
        private static final String KEY_CONTENT = "content";
        private static final String KEY_CONTENT_SECOND = "content_second";
        private static final String KEY_CONTENT_GRAVITY = "contentGravity";
        private static final String KEY_PRIMARY_BUTTON = "primaryButton";
        private static final String KEY_SECOND_BUTTON = "secondButton";
        private static final String KEY_THIRD_BUTTON = "thirdButton";
        private static final String KEY_TAG = "tag";
        private static final String KEY_SURE_BUTTON_BG = "sureButtonBg";
        private static final String KEY_CANCEL_BUTTON_BG = "cancelButtonBg";
        private static final String KEY_CONTENT_SPANNED = "contentSpanned";
        private static final String KEY_CONTENT_COLOR = "contentColor";

        private static final String KEY_FORBID_SCREEN_SHOT = "forbid_screen_shot";

        private Bundle arguments;

        public ArgsBuilder() {
            arguments = new Bundle();
        }

        public ArgsBuilder setSureButtonBg(@DrawableRes int bg) {
            arguments.putInt(KEY_SURE_BUTTON_BG, bg);
            return this;
        }

        public ArgsBuilder setCancelButtonBg(@DrawableRes int bg) {
            arguments.putInt(KEY_CANCEL_BUTTON_BG, bg);
            return this;
        }

        /**
         * Only View.VISIBLE or View.GONE are ever stored, never INVISIBLE. So a hidden element
         * takes no space, and the title case triggers the extra content margin.
         */
        public ArgsBuilder setTitleVisible(boolean isVisible) {
            arguments.putInt(KEY_TITLE_VISIBILITY, isVisible ? View.VISIBLE : View.GONE);
            return this;
        }

        public ArgsBuilder setCloseVisible(boolean isVisible) {
            arguments.putInt(KEY_CLOSE_VISIBILITY, isVisible ? View.VISIBLE : View.GONE);
            return this;
        }

        public ArgsBuilder setContentVisible(boolean isVisible) {
            arguments.putInt(KEY_CONTENT_VISIBILITY, isVisible ? View.VISIBLE : View.GONE);
            return this;
        }

        public ArgsBuilder setContentSecondVisible(boolean isVisible) {
            arguments.putInt(KEY_CONTENT_SECOND_VISIBILITY, isVisible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Passing 0 has the same effect as not calling this, since onCreate treats 0 as unset.
         */
        public ArgsBuilder setContentColor(@ColorInt int color) {
            arguments.putInt(KEY_CONTENT_COLOR, color);
            return this;
        }

        public ArgsBuilder setTitle(String title) {
            arguments.putString(KEY_TITLE, title);
            return this;
        }

        /**
         * Although this accepts any CharSequence, onCreate reads it back with getCharSequence, so
         * styled text set here survives as long as the Bundle keeps it.
         */
        public ArgsBuilder setContent(CharSequence content) {
            arguments.putCharSequence(KEY_CONTENT, content);
            return this;
        }

        /**
         * Stored as a CharSequence but read back in onCreate with getString. That read gives null
         * for any value that is not a String, so pass a plain String here. The second content also
         * stays hidden unless setContentSecondVisible(true) is called.
         */
        public ArgsBuilder setContentSecond(CharSequence content) {
            arguments.putCharSequence(KEY_CONTENT_SECOND, content);
            return this;
        }

        public ArgsBuilder setPrimaryButton(String primaryButton) {
            arguments.putString(KEY_PRIMARY_BUTTON, primaryButton);
            return this;
        }

        /**
         * Takes Gravity flags, applied with TextView.setGravity to the main content only.
         */
        public ArgsBuilder setContentGravity(int gravity) {
            arguments.putInt(KEY_CONTENT_GRAVITY, gravity);
            return this;
        }

        public ArgsBuilder setSecondButton(String secondButton) {
            arguments.putString(KEY_SECOND_BUTTON, secondButton);
            return this;
        }

        public ArgsBuilder setThirdButton(String thirdButton) {
            arguments.putString(KEY_THIRD_BUTTON, thirdButton);
            return this;
        }

        /**
         * Used only by attachTo. The static show helpers take their tag as a parameter instead.
         */
        public ArgsBuilder setTag(String tag) {
            arguments.putString(KEY_TAG, tag);
            return this;
        }

        public ArgsBuilder setContentSpanned(Spanned spanned) {
            arguments.putCharSequence(KEY_CONTENT_SPANNED, spanned);
            return this;
        }

        public ArgsBuilder setForbidScreenShot(boolean forbid) {
            arguments.putBoolean(KEY_FORBID_SCREEN_SHOT, forbid);
            return this;
        }


        /**
         * The dialog has no listeners yet. Call setButtonListener and setKeyListener on the result
         * before showing it.
         */
        public RecordLeaveDialog build() {
            RecordLeaveDialog dialog = new RecordLeaveDialog();
            dialog.setArguments(arguments);
            return dialog;
        }
    }

    /**
     * Each callback receives the clicked button's view and fires after the dialog has started
     * dismissing. The primary, second and third callbacks map to the three button views in layout
     * order.
     */
    public interface ButtonListener {

        void onPrimaryClick(TextView tv);

        void onSecondClick(TextView tv);

        void onThirdClick(TextView tv);
    }

    /**
     * Notified of every key event the dialog window receives. Its return value is not needed,
     * because the dialog's own handler always returns false.
     */
    public interface DialogKeyListener {

        void onDialogKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent);
    }

    /**
     * Returns null until onViewCreated has run, and a stale view after the view is destroyed.
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Same lifecycle limits as getTitleView. Text set here is overwritten if the view is created
     * again.
     */
    public TextView getContentView() {
        return contentView;
    }
}

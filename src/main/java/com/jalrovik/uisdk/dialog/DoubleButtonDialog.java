/*
 * Two-button dialog whose title, message, button labels, backgrounds and message gravity come from
 * a Builder that build() attaches to a new instance. onViewCreated reads that Builder, so params
 * must be set before the fragment's view is created; null texts and zero backgrounds keep the
 * layout's own values. Either button dismisses the dialog and then reports which one was pressed
 * to the ButtonClickListener. The static show and showStyled helpers build a non-cancelable
 * instance and add it under a tag, while showIn adds an already built instance under the Builder's
 * tag. onStart fixes the window width at 288 dp.
 */
package com.jalrovik.uisdk.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrovik.uisdk.AppResources;

import taurus.DensityUtil3;
import taurus.ViewClickListener;

public class DoubleButtonDialog extends DialogFragment {
    /**
     * Holds every display value; it stays null until setParams, and onViewCreated dismisses the
     * dialog when it is still null.
     */
    private Builder params;
    private ButtonClickListener buttonListener;
    private Button primaryButton;
    private Button secondButton;

    public void setButtonListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setParams(Builder params) {
        this.params = params;
    }

    public Builder getParams() {
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; all content is filled in later by onViewCreated from params.
        return inflater.inflate(AppResources.layout.xy_fragment_double_button_dialog, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (params == null) {
            dismissAllowingStateLoss();
            return;
        }

        TextView title = view.findViewById(AppResources.id.dialog_title_tv);
        TextView content = view.findViewById(AppResources.id.dialog_content_tv);
        primaryButton = view.findViewById(AppResources.id.dialog_primary_button);
        secondButton = view.findViewById(AppResources.id.dialog_second_button);

        // Texts are applied only when set, so a null field leaves the text defined in the layout.
        if (params.getPrimaryText() != null) {
            primaryButton.setText(params.primaryText);
        }

        if (params.getSecondText() != null) {
            secondButton.setText(params.secondText);
        }

        if(params.title != null) {
            title.setText(params.title);
        }

        if(params.content != null) {
            content.setText(params.content);
        }

        // Gravity is always applied; it is CENTER_HORIZONTAL unless setGravity changed it.
        content.setGravity(params.gravity);

        // Dismissal comes before the callback, so the listener runs while the fragment is already
        // being removed, and dismissAllowingStateLoss still works after the activity state is
        // saved. The button passed back is the cached field, not the view argument.
        primaryButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissAllowingStateLoss();
                if(buttonListener != null) {
                    buttonListener.onPrimaryClick(primaryButton);
                }
            }
        });
        secondButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissAllowingStateLoss();
                if(buttonListener != null) {
                    buttonListener.onSecondClick(secondButton);
                }
            }
        });

        // Zero means no background resource was supplied, so the layout's button background stays.
        if (params.primaryBackground != 0) {
            primaryButton.setBackgroundResource(params.primaryBackground);
        }
        if (params.secondBackground != 0) {
            secondButton.setBackgroundResource(params.secondBackground);
        }
    }

    /**
     * Builds a dialog with the default horizontally centred message and no custom backgrounds, and
     * turns off back-key and outside-touch cancelling so that only the buttons close it.
     */
    public static void show(FragmentManager fm, String title, String content, String primaryText, String secondText, ButtonClickListener listener, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (fm.findFragmentByTag(tag) != null) {
            transaction.remove(fm.findFragmentByTag(tag));
        }
        DoubleButtonDialog.Builder builder = new DoubleButtonDialog.Builder();
        DoubleButtonDialog doubleButtonDialog = builder
                .setTitle(title)
                .setContent(content)
                .setPrimaryText(primaryText)
                .setSecondText(secondText)
                .build();

        doubleButtonDialog.setButtonListener(listener);
        doubleButtonDialog.setCancelable(false);
        // commitAllowingStateLoss lets the add go through even after the FragmentManager has saved
        // its state, at the price of the dialog not being restored with it.
        transaction.add(doubleButtonDialog, tag).commitAllowingStateLoss();
    }

    /**
     * Same as show, but also sets the message gravity and applies XYDialogStyle through setStyle,
     * which has to happen before the dialog is created, here before the add is committed.
     */
    public static void showStyled(FragmentManager fm, String title, String content, int gravity, String primaryText, String secondText, ButtonClickListener listener, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (fm.findFragmentByTag(tag) != null) {
            transaction.remove(fm.findFragmentByTag(tag));
        }
        DoubleButtonDialog.Builder builder = new DoubleButtonDialog.Builder();
        DoubleButtonDialog doubleButtonDialog = builder
                .setTitle(title)
                .setContent(content)
                .setGravity(gravity)
                .setPrimaryText(primaryText)
                .setSecondText(secondText)
                .build();

        doubleButtonDialog.setButtonListener(listener);
        doubleButtonDialog.setCancelable(false);
        doubleButtonDialog.setStyle(DialogFragment.STYLE_NORMAL, AppResources.style.XYDialogStyle);
        transaction.add(doubleButtonDialog, tag).commitAllowingStateLoss();
    }

    /**
     * Needs params from build(); the Builder's tag, which may be null, becomes the fragment tag,
     * and cancelability stays at its default.
     */
    public void showIn(FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(this, params.tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        //这里可以对window进行调整
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(AppResources.drawable.xy_bg_dialog);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtil3.dp2px(getContext(), 288f);
            window.setAttributes(params);
        }
    }

    public interface ButtonClickListener {
        void onPrimaryClick(Button button);

        void onSecondClick(Button button);
    }

    /**
     * Mutable holder with chained setters; build() hands this same object to the dialog, so
     * changes made to the Builder afterwards still reach a dialog whose view has not been created
     * yet.
     */
    public static class Builder {
        private String title;
        private CharSequence content;
        private String primaryText;
        private String secondText;
        private String tag;
        private int primaryBackground;
        private int secondBackground;
        /**
         * Default message gravity when setGravity is never called.
         */
        private int gravity = Gravity.CENTER_HORIZONTAL;

        public Builder setPrimaryBackground(int primaryBackground) {
            this.primaryBackground = primaryBackground;
            return this;
        }

        public Builder setSecondBackground(int secondBackground) {
            this.secondBackground = secondBackground;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CharSequence getContent() {
            return content;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public String getPrimaryText() {
            return primaryText;
        }

        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public int getGravity() {
            return gravity;
        }

        public String getSecondText() {
            return secondText;
        }

        public Builder setSecondText(String secondText) {
            this.secondText = secondText;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getTag() {
            return this.tag;
        }

        public DoubleButtonDialog build() {
            DoubleButtonDialog button = new DoubleButtonDialog();
            button.setParams(this);
            return button;
        }

    }
}

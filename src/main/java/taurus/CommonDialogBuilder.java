/*
 * Builds an AlertDialog hosted in a DtCommonDialogFragment from fluent settings for title,
 * subtitle, message, a custom view and three labelled buttons. Every setter writes into the
 * CommonDialogParams created in the constructor, and string-resource overloads resolve their text
 * through the params' context immediately. createFragment wraps construction in a DialogCreator,
 * so the AlertDialog is built later with the context the fragment supplies. The subclass's custom
 * view is placed in the title area first, then configureDialog applies the rest.
 */
package taurus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.dialog.CommonDialogParams;
import com.alibaba.android.dingtalkui.dialog.DtCommonDialogFragment;

/**
 * CommonDialog构建类的基类
 */
public abstract class CommonDialogBuilder<T extends CommonDialogBuilder> extends AbstractDialogBuilder<CommonDialogBuilder> {
    private static final int MAX_BUTTONS = 3;

    /**
     * Creates the params object that every inherited and local accessor dereferences. Because the
     * superclass is parameterised with the raw CommonDialogBuilder, the inherited setCancelable
     * and listener setters return CommonDialogBuilder rather than T.
     */
    public CommonDialogBuilder(Context context, FragmentManager fragmentManager) {
        params = new CommonDialogParams(context, fragmentManager);
    }

    // ----------------------------------------------------------------------
    // - title setter / getter
    // ----------------------------------------------------------------------

    public T setTitle(String title) {
        params.title = title;
        return (T) this;
    }

    /**
     * The resource is looked up at call time, so a plain string is stored, not the id.
     */
    public T setTitle(int resourceId) {
        params.title = params.context.getString(resourceId);
        return (T) this;
    }

    protected final String getTitle() {
        return params.title;
    }
    // ----------------------------------------------------------------------
    // - custom view setter / getter
    // ----------------------------------------------------------------------
    public T setCustomView(View customView) {
        params.customView = customView;
        return (T) this;
    }

    /**
     * Returns the same field as getContentView. Both read the view stored by setCustomView.
     */
    @Deprecated
    final View getCustomView() {
        return params.customView;
    }

    final View getContentView() {
        return params.customView;
    }

    // ----------------------------------------------------------------------
    // - message setter / getter
    // ----------------------------------------------------------------------

    public T setMessage(@StringRes int resId) {
        params.message = params.context.getString(resId);
        return (T) this;
    }

    public T setMessage(String message) {
        params.message = message;
        return (T) this;
    }

    /**
     * Stored apart from the String message, so styled text set here does not replace a value given
     * to setMessage. Which one appears depends on configureDialog.
     */
    public T setMessageText(CharSequence message) {
        params.messageText = message;
        return (T) this;
    }

    protected final String getMessage() {
        return params.message;
    }

    protected final CharSequence getMessageText() {
        return params.messageText;
    }

    // ----------------------------------------------------------------------
    // - subtitle setter / getter
    // ----------------------------------------------------------------------
    public T setSubtitle(String subtitle) {
        params.subtitle = subtitle;
        return (T) this;
    }

    public String getSubtitle() {
        return params.subtitle;
    }

    // ----------------------------------------------------------------------
    // - PositiveButton setter / getter
    // ----------------------------------------------------------------------
    public T setPositiveButton(@StringRes int textId) {
        return setPositiveButton(params.context.getString(textId), null);
    }

    public T setPositiveButton(String buttonText) {
        return setPositiveButton(buttonText, null);
    }

    public T setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        return setPositiveButton(params.context.getString(textId), listener);
    }

    /**
     * All positive-button overloads end here. The text-only forms pass null, which replaces any
     * listener set earlier.
     */
    public T setPositiveButton(String buttonText, final DialogInterface.OnClickListener listener) {
        params.positiveButtonText = buttonText;
        params.positiveButtonListener = listener;
        return (T) this;
    }

    protected final String getPositiveButtonText() {
        return params.positiveButtonText;
    }

    protected final DialogInterface.OnClickListener getPositiveButtonListener() {
        return params.positiveButtonListener;
    }

    // ----------------------------------------------------------------------
    // - NegativeButton setter / getter
    // ----------------------------------------------------------------------
    public T setNegativeButton(String buttonText) {
        return setNegativeButton(buttonText, null);
    }

    public T setNegativeButton(@StringRes int textId) {
        return setNegativeButton(params.context.getString(textId), null);
    }

    public T setNegativeButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        return setNegativeButton(params.context.getString(textId), listener);
    }

    /**
     * As with the positive button, the text-only overloads clear an earlier negative listener by
     * storing null.
     */
    public T setNegativeButton(String buttonText, final DialogInterface.OnClickListener listener) {
        params.negativeButtonText = buttonText;
        params.negativeButtonListener = listener;
        return (T) this;
    }

    protected final String getNegativeButtonText() {
        return params.negativeButtonText;
    }

    protected final DialogInterface.OnClickListener getNegativeButtonListener() {
        return params.negativeButtonListener;
    }

    // ----------------------------------------------------------------------
    // - Neutral Button Setter / getter
    // ----------------------------------------------------------------------
    public T setNeutralButton(String buttonText) {
        return setNeutralButton(buttonText, null);
    }

    public T setNeutralButton(@StringRes int textId) {
        return setNeutralButton(params.context.getString(textId), null);
    }

    public T setNeutralButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        return setNeutralButton(params.context.getString(textId), listener);
    }

    /**
     * Same rule for the neutral button: text-only calls store a null listener.
     */
    public T setNeutralButton(String buttonText, final DialogInterface.OnClickListener listener) {
        params.neutralButtonText = buttonText;
        params.neutralButtonListener = listener;
        return (T) this;
    }

    protected final String getNeutralButtonText() {
        return params.neutralButtonText;
    }

    protected final DialogInterface.OnClickListener getNeutralButtonListener() {
        return params.neutralButtonListener;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as absent. For example, only
     * setNeutralButton("OK") gives true, while three empty or unset labels give false.
     */
    protected boolean hasButtons() {
        return !TextUtils.isEmpty(getNegativeButtonText())
                || !TextUtils.isEmpty(getPositiveButtonText())
                || !TextUtils.isEmpty(getNeutralButtonText());
    }

    private boolean hasMultipleButtons() {
        return !TextUtils.isEmpty(getNegativeButtonText())
                && (!TextUtils.isEmpty(getPositiveButtonText())
                || !TextUtils.isEmpty(getNeutralButtonText())
        );
    }

    @Override
    protected DialogFragment createFragment() {
        // Built fresh on each call and stored in the inherited field for getDialogFragment and
        // isShowing. The cancelable flag and listeners are read now, when show() calls this, so
        // setting them afterwards does not reach this fragment.
        dialogFragment = DtCommonDialogFragment.newInstance(new DtCommonDialogFragment.DialogCreator() {
            @Override
            public Dialog getDialog(Context context) {
                // Runs when the fragment asks for its dialog, using the context it passes in
                // rather than params.context.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceIds.style.DtTheme_DTUI_Widget_Dialog_Alert);

                View customView = createCustomView(context);
                if (customView != null) {
                    // The custom view takes the title slot via setCustomTitle, not the message
                    // body.
                    builder.setCustomTitle(customView);
                }

                // Subclass hook, applied after the custom title so its settings go onto the same
                // builder before create().
                configureDialog(context, builder);

                return builder.create();
            }
        }, params, isCancelable(), getOnCancelListener(), getOnDismissListener());

        return dialogFragment;
    }

    /**
     * Returning null leaves the builder's normal title area in place.
     */
    protected abstract View createCustomView(Context context);
    protected abstract void configureDialog(Context context, AlertDialog.Builder builder);
}

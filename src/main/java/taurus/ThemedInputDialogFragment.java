/*
 * Builds the input dialog on the parent DtInputDialogFragment.Builder flow and adds tele styling
 * to it. The constructor gives the parent a dialog-themed context and records the tele flag once.
 * createContentView recolours the header view that the parent builds. createFragment swaps in a
 * builder from DialogThemes, while still calling the parent's setupButtons on that builder. Both overrides
 * read the same recorded flag, so one instance never mixes themed and unthemed parts.
 */
package taurus;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.dialog.DtCommonDialogFragment;
import com.alibaba.android.dingtalkui.dialog.DtInputDialogFragment;

/**
 * 具有主题适配能力的输入弹窗，继承自 {@link DtInputDialogFragment.Builder}：
 * <ul>
 *   <li>使用 {@link DialogThemes#wrapWithDialogTheme(Context)} 包装的 Context 构建</li>
 *   <li>当 mode 启用时，在父类 {@code createContentView(Context)} 返回的视图上进行主题适配（标题/消息文字颜色、输入框背景）</li>
 *   <li>当 mode 启用时，{@code createFragment()} 使用 {@link DialogThemes#createAlertDialogBuilder(Context)} 构建 Dialog</li>
 * </ul>
 */
public class ThemedInputDialogFragment extends DtInputDialogFragment.Builder {

    /**
     * tele mode 是否启用的快照，用于避免在 createContentView / createFragment 多处重复判断同一 flag。
     */
    private final boolean teleEnabled;

    public ThemedInputDialogFragment(Context context, FragmentManager fragmentManager) {
        // The wrapped context is passed to the parent before the flag is recorded. Both read
        // TeleThemeProvider.isEnabled(), so they agree unless enable() is called in between.
        super(DialogThemes.wrapWithDialogTheme(context), fragmentManager);
        // Because this is a snapshot, enabling tele mode after construction does not change how
        // this instance builds its header or dialog.
        this.teleEnabled = TeleThemeProvider.isEnabled();
    }

    /**
     * 在父类已构建好的视图之上，仅当 mode 启用时添加 tele 主题适配（文字颜色、输入框背景）。
     */
    @Override
    public View createContentView(Context context) {
        // 复用父类的布局构建逻辑
        View dialogHeaderView = super.createContentView(context);
        // The input is looked up unconditionally, but it is only touched in the themed branch.
        EditText etInput = dialogHeaderView.findViewById(ResourceIds.DialogHeaderIds.dialog_header_input);

        // When disabled, the parent's view is returned untouched, with its own colours and input
        // background.
        if (teleEnabled) {
            // 获取标题和消息 TextView
            TextView tvTitle = dialogHeaderView.findViewById(ResourceIds.DialogHeaderIds.dialog_header_title);
            TextView tvMessage = dialogHeaderView.findViewById(ResourceIds.DialogHeaderIds.dialog_header_message);

            // 设置文字颜色 tele_ui_level1_base / level2_base
            tvTitle.setTextColor(TeleThemeProvider.getThemeColor(
                    context,
                    AppResources9.UiAttrs.tele_ui_attr_common_level1_base,
                    AppResources9.UiColors.ui_common_level1_base_color));
            // The title takes level1 and the message level2. Each falls back to the ui_common
            // colour when the attr can't be resolved.
            tvMessage.setTextColor(TeleThemeProvider.getThemeColor(
                    context,
                    AppResources9.UiAttrs.tele_ui_attr_common_level2_base,
                    AppResources9.UiColors.ui_common_level2_base_color));

            // 输入框背景：亮色模式使用 tele 背景
            etInput.setBackgroundResource(TeleThemeProvider.pickLightModeValue(
                    context,
                    AppResources9.UiDrawables.tele_ui_bg_dialog_input,
                    AppResources9.UiDrawables._ui_private_bg_dialog_input));
        }

        // The same view built by the parent is returned, now recoloured in place rather than
        // replaced.
        return dialogHeaderView;
    }

    /**
     * mode 启用时，以主题适配的 Builder 和 createContentView 返回的标题视图构建 DialogFragment；
     * 否则沿用父类实现。
     */
    @Override
    protected DialogFragment createFragment() {
        // When disabled, nothing is set on dialogFragment here, and the fragment is whatever super.createFragment()
        // produces.
        if (teleEnabled) {
            // The fragment is created through DtCommonDialogFragment.newInstance with a factory. The dialog
            // itself is only built later, when getDialog is called with the fragment's context.
            this.dialogFragment = DtCommonDialogFragment.newInstance(new DtCommonDialogFragment.DialogCreator() {
                @Override
                public Dialog getDialog(Context context) {
                    // The builder takes its theme from the context supplied by getDialog, not from
                    // the context given to the constructor.
                    AlertDialog.Builder builder = DialogThemes.createAlertDialogBuilder(context);
                    // The header view is built from params.context rather than from the context
                    // passed to getDialog, so the attrs used for its colours are resolved against
                    // params.context's theme.
                    View view = ThemedInputDialogFragment.this.createContentView(ThemedInputDialogFragment.this.params.context);
                    if (view != null) {
                        // If the header build returns null, the dialog is created without a custom
                        // view instead of failing. As the view (not the title) it lets the field take input.
                        builder.setView(view);
                    }
                    // setupButtons is applied to this themed builder after the custom view
                    // is set and before create().
                    ThemedInputDialogFragment.this.setupButtons(context, builder);
                    return builder.create();
                }
            }, params, this.isCancelable(), this.getOnCancelListener(), this.getOnDismissListener());
            // The fragment is stored in dialogFragment and also returned, so the field and the
            // return value refer to the same instance.
            return dialogFragment;
        }
        return super.createFragment();
    }
}

/*
 * Picks the theme for dialogs and dialog contexts. Each factory checks
 * TeleThemeProvider.isEnabled(). When it is on, the factory asks TeleThemeProvider.getThemeResId
 * for the style behind a tele attr and passes a fixed fallback style. When it is off, it uses the
 * plain constructors and passes no theme id. Nothing is cached, so every call reads the flag again
 * and resolves against the theme of the context it is given.
 */
package taurus;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

/**
 * 弹窗主题适配工具类。
 * <p>
 * 统一管理弹窗主题的创建与包装逻辑，避免在各个弹窗中散落 isEnabled 判断。
 * <p>
 * 使用方式：<pre>
 *   DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
 *   AlertDialog.Builder builderAlert = DialogThemes.createAlertDialogBuilder(context);
 *   Context themedContext = DialogThemes.wrapWithDialogTheme(context);
 *   DialogThemeProvider provider = DialogThemes.createThemeProvider(context);
 * </pre>
 */
public class DialogThemes {

    /**
     * 创建 DDAppCompatAlertDialog.Builder，自动应用主题适配。
     *
     * @param context 宿主 Context
     * @return 已配置主题的 Builder
     */
    public static DDAppCompatAlertDialog.Builder createDialogBuilder(Context context) {
        // When enabled, the style comes from the context's theme attr. If the attr is missing or
        // resolves to no resource reference, getThemeResId hands back the ThemeCompat fallback
        // instead.
        if (TeleThemeProvider.isEnabled()) {
            int themeResId = TeleThemeProvider.getThemeResId(
                    context,
                    StringResources.DtAttrs.tele_ui_attr_alert_dialog_theme,
                    StringResources.DtStyles.DtTheme_Widget_Dialog_Alert_ThemeCompat);
            return new DDAppCompatAlertDialog.Builder(context, themeResId);
        }
        // In the disabled case the one-argument constructor is used, so the builder keeps its own
        // default theme.
        return new DDAppCompatAlertDialog.Builder(context);
    }

    /**
     * 创建 AlertDialog.Builder（输入弹窗主题），自动应用主题适配。
     *
     * @param context 宿主 Context
     * @return 已配置主题的 Builder
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        // This follows the same pattern as createDialogBuilder, but uses the input-dialog attr and
        // falls back to the DTUI alert style rather than ThemeCompat.
        if (TeleThemeProvider.isEnabled()) {
            int themeResId = TeleThemeProvider.getThemeResId(
                    context,
                    StringResources.DtAttrs.tele_ui_attr_alert_input_dialog_theme,
                    StringResources.DtStyles.DtTheme_DTUI_Widget_Dialog_Alert);
            return new AlertDialog.Builder(context, themeResId);
        }
        return new AlertDialog.Builder(context);
    }

    /**
     * 将 Context 包装为适配了弹窗主题的 ContextThemeWrapper；未启用时原样返回。
     *
     * @param context 原始 Context（通常为 Activity）
     * @return 主题适配后的 Context
     */
    public static Context wrapWithDialogTheme(Context context) {
        // The wrapper uses the same attr and fallback as createDialogBuilder, so a dialog built on
        // this context and one built by that factory resolve the same style.
        if (TeleThemeProvider.isEnabled()) {
            return new ContextThemeWrapper(context,
                    TeleThemeProvider.getThemeResId(
                            context,
                            StringResources.DtAttrs.tele_ui_attr_alert_dialog_theme,
                            StringResources.DtStyles.DtTheme_Widget_Dialog_Alert_ThemeCompat));
        }
        // When disabled, the same instance is returned, so callers cannot assume they received a
        // ContextThemeWrapper.
        return context;
    }

    /**
     * 创建弹窗主题的 DialogThemeProvider。
     * 当 mode 未启用时返回 null，调用方需做 null 判空。
     *
     * @param context 宿主 Context
     * @return 主题适配的 Provider，未启用时返回 null
     */
    public static DialogThemeProvider createThemeProvider(Context context) {
        if (TeleThemeProvider.isEnabled()) {
            return new DialogThemeProvider() {
                @Override
                public int getThemeResId() {
                    // The id is resolved again on every call against the captured context, so it
                    // follows whatever theme that context holds at the time of the call.
                    return TeleThemeProvider.getThemeResId(
                            context,
                            StringResources.DtAttrs.tele_ui_attr_alert_dialog_theme,
                            StringResources.DtStyles.DtTheme_DTUI_Widget_Dialog_Alert);
                }
            };
        }
        // Here null is the only signal for the disabled case, whereas the other factories fall
        // back to an unthemed result.
        return null;
    }
}

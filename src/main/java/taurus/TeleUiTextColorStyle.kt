/*
 * Wraps an ActionSheetCallback, delegates its resource getters to it and adds color getters. Each
 * color getter starts from the wrapped resource color. When the TeleUI theme is enabled, it
 * replaces that color with a theme attribute chosen by the wrapped style's runtime type, passing
 * the resource as the fallback.
 */
package taurus

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * TeleUI attr 皮肤style 包装类
 */
@Suppress("unused")
class TeleUiTextColorStyle(private val context: Context, private val style: ActionSheetCallback) : ActionSheetCallback {

    /**
     * 当前是否开启AttrUi
     */
    private val useTeleUiAttr: Boolean by lazy {
        // Evaluated once per instance, so a theme change after first use is not seen.
        TeleThemeProvider.isEnabled()
    }

    /**
     * 一级文本颜色
     */
    fun getContentTextColor(): Int {
        var color = ContextCompat.getColor(context, contentTextColorRes)
        if (useTeleUiAttr) {
            // The default style uses level3, while the primary style and the click-handler type
            // use level1; any other type, such as the secondary style, keeps the resource color.
            when (style) {
                is DefaultActionSheetCallback -> {
                    color = TeleThemeProvider.getThemeColor(context, DtAttrs.tele_ui_attr_common_level3_base, contentTextColorRes)
                }
                is PrimaryActionSheetStyle, is DingtalkItemClickHandler -> {
                    color = TeleThemeProvider.getThemeColor(context, DtAttrs.tele_ui_attr_common_level1_base, contentTextColorRes)
                }
            }
        }
        return color
    }

    /**
     * 二级文本颜色
     */
    fun getFootnoteTextColor(): Int {
        var color = ContextCompat.getColor(context, footnoteTextColorRes)
        if (useTeleUiAttr) {
            // The primary style uses level2 and the other three listed types use level3; unlisted
            // types keep the resource color.
            when (style) {
                is PrimaryActionSheetStyle -> {
                    color = TeleThemeProvider.getThemeColor(context, DtAttrs.tele_ui_attr_common_level2_base, footnoteTextColorRes)
                }
                is DefaultActionSheetCallback, is DingtalkItemClickHandler, is SecondaryActionSheetStyle -> {
                    color = TeleThemeProvider.getThemeColor(context, DtAttrs.tele_ui_attr_common_level3_base, footnoteTextColorRes)
                }
            }
        }
        return color
    }

    /**
     * 图标颜色
     */
    fun getIconFontColor(): Int {
        var color = ContextCompat.getColor(context, iconFontColorRes)
        if (useTeleUiAttr) {
            // All four listed types share level2.
            when (style) {
                is PrimaryActionSheetStyle, is DefaultActionSheetCallback, is DingtalkItemClickHandler, is SecondaryActionSheetStyle -> {
                    color = TeleThemeProvider.getThemeColor(context, DtAttrs.tele_ui_attr_common_level2_base, iconFontColorRes)
                }
            }
        }
        return color
    }

    override fun getContentTextColorRes(): Int {
        // The resource getters pass through unchanged, so the color methods above resolve the
        // wrapped style's resources.
        return style.contentTextColorRes
    }

    override fun getContentTextSizeRes(): Int {
        return style.contentTextSizeRes
    }

    override fun getFootnoteTextColorRes(): Int {
        return style.footnoteTextColorRes
    }

    override fun getFootnoteTextSizeRes(): Int {
        return style.footnoteTextSizeRes
    }

    override fun getIconFontColorRes(): Int {
        return style.iconFontColorRes
    }

}

/*
 * Wraps a DialogItemStyle, delegates the id, text color resource and typeface to it, and adds a
 * themed title color.
 */
package taurus

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.ContextCompat

@Suppress("unused")
class TeleUiStyle(private val context: Context, private val style: DialogItemStyle): DialogItemStyle {

    /**
     * 当前是否开启AttrUi
     */
    private val useTeleUiAttr: Boolean by lazy {
        TeleThemeProvider.isEnabled()
    }

    /**
     * 标题文本颜色
     */
    fun getTitleTextColor(): Int {
        var color = ContextCompat.getColor(context, textColorRes)
        // The theme's level1 attribute replaces the resource color only for CommonDialogItemStyle
        // with the theme enabled, and the theme check is read once per instance; otherwise the
        // resource color stays.
        if (useTeleUiAttr && style is CommonDialogItemStyle) {
            color = TeleThemeProvider.getThemeColor(context, DtAttrs.tele_ui_attr_common_level1_base, textColorRes)
        }
        return color
    }

    override fun getId(): Int {
        return style.id
    }

    override fun getTextColorRes(): Int {
        return style.textColorRes
    }

    override fun getTypeface(): Typeface {
        return style.getTypeface()
    }
}

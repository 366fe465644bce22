/*
 * Builds a text followed by inline icons: each appendIcon adds a drawable resource, drawn as a
 * square of the given size and centred on the text line, optionally after a space. build gives
 * the text with its icon spans.
 */
package taurus

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class IconSpanBuilder(private val text: String) {

    private class Icon(val resId: Int, val size: Int, val withSpace: Boolean)

    private val icons = ArrayList<Icon>()

    fun appendIcon(@DrawableRes resId: Int, size: Int, withSpace: Boolean): IconSpanBuilder {
        icons.add(Icon(resId, size, withSpace))
        return this
    }

    fun build(): SpannableString {
        val content = StringBuilder(text)
        val starts = IntArray(icons.size)
        for ((i, icon) in icons.withIndex()) {
            if (icon.withSpace) {
                content.append(' ')
            }
            starts[i] = content.length
            // One placeholder character carries each icon span.
            content.append(' ')
        }
        val result = SpannableString(content)
        val context = AppContext2.getApplicationContext()
        for ((i, icon) in icons.withIndex()) {
            val drawable = ContextCompat.getDrawable(context, icon.resId) ?: continue
            drawable.setBounds(0, 0, icon.size, icon.size)
            result.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_CENTER), starts[i], starts[i] + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }
}

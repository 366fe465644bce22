/*
 * Builds views through a LayoutInflater that is also its own Factory2, so every inflated view
 * passes through applyThemeAttributes. A factory installed later by other code is kept as a
 * delegate and asked first. Otherwise short tag names are tried against framework packages, and
 * dotted names are loaded as full class names. The view then takes text colour, tab strip colours
 * and background from the TeleTheme attributes in its XML.
 */
package taurus

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip
import taurus.StringResources.DtStyleables

class ThemeLayoutInflater : LayoutInflater, LayoutInflater.Factory2 {

    private var factory2: Factory2? = null

    constructor(original: LayoutInflater, newContext: Context) : super(original, newContext) {
        // Calls super directly, because the override below would only store this instance as its
        // own delegate and recurse.
        super.setFactory2(this)
    }

    override fun cloneInContext(newContext: Context): LayoutInflater {
        return ThemeLayoutInflater(this, newContext)
    }

    /**
     * Stores the factory instead of installing it, so a later factory becomes the delegate rather
     * than hitting LayoutInflater's error for a second factory.
     */
    override fun setFactory2(factory: Factory2) {
        this.factory2 = factory
    }

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        // For example, TextView has no dot and goes to the prefix search, while a dotted tag such
        // as a.b.Chart is loaded as written.
        val view = factory2?.onCreateView(parent, name, context, attrs) ?: if (name.indexOf('.') == -1) {
            super.onCreateView(parent, name, attrs)
        } else {
            super.createView(name, null, attrs)
        }
        return applyThemeAttributes(view, attrs)
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return onCreateView(null, name, context, attrs)
    }

    @Throws(ClassNotFoundException::class)
    override fun onCreateView(name: String, attrs: AttributeSet): View? {
        var view: View? = null
        // Each prefix is tried in turn and a missing class is skipped, so Button resolves to
        // android.widget.Button.
        for (prefix in THEME_PACKAGE_PREFIXES) {
            try {
                view = createView(name, prefix, attrs)
            } catch (e: ClassNotFoundException) {
                // not in this package, try the next prefix
            }
        }
        // A name found in none of the packages goes to the default resolution, which turns View
        // into android.view.View.
        return applyThemeAttributes(view ?: super.onCreateView(name, attrs), attrs)
    }

    private fun applyThemeAttributes(view: View?, attrs: AttributeSet): View? {
        if (view == null) {
            return null
        }
        // Reads through the view's own context, so the active theme fills any attribute the XML
        // does not set. Unresolved entries return null and leave the view unchanged.
        val a = view.context.obtainStyledAttributes(attrs, DtStyleables.TeleTheme)
        if (view is PagerSlidingTabStrip) {
            try {
                val indicatorColors = a.getColorStateList(DtStyleables.TeleTheme_tele_ui_pstsIndicatorColor)
                indicatorColors?.let {
                    view.setIndicatorColor(it.defaultColor)
                }
                val underlineColors = a.getColorStateList(DtStyleables.TeleTheme_tele_ui_pstsUnderlineColor)
                underlineColors?.let {
                    view.setUnderlineColor(it.defaultColor)
                }
            } catch (e: Exception) {
                Logger.log(TAG, e.message)
            }
        } else if (view is TextView) {
            try {
                val textColor = a.getColorStateList(DtStyleables.TeleTheme_tele_ui_textColor)
                textColor?.let {
                    view.setTextColor(it)
                }
            } catch (e: Exception) {
                Logger.log(TAG, e.message)
            }
        }

        // Runs for every view type, in its own try block, so a failed colour read above does not
        // skip the background.
        try {
            val backgroundDrawable = a.getDrawable(DtStyleables.TeleTheme_tele_ui_background)
            backgroundDrawable?.let {
                view.background = it
            }
        } catch (e: Exception) {
            Logger.log(TAG, e.message)
        }
        // Returns the TypedArray to the framework pool; it must not be read after this.
        a.recycle()
        return view
    }

    private fun runSafely(a: TypedArray, block: (TypedArray) -> Unit) {
        try {
            block(a)
        } catch (e: Exception) {
            Logger.log(TAG, e.message)
        }
    }

    companion object {
        private const val TAG = "TeleThemeLayoutInflater"

        private val THEME_PACKAGE_PREFIXES = arrayOf("android.widget.", "android.webkit.", "android.app.")
    }
}

/*
 * Base for inflated buttons that expose one icon text view.
 */
package taurus

import android.widget.TextView

internal abstract class IconTextButtonBase : BaseInflatedView() {
    lateinit var iconTextView: TextView
        protected set

}

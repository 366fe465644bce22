/*
 * A tooltip popup that inflates its own layout. After the base binding, it sets a link movement
 * method on the tip's text view so that clickable spans in the text respond to taps.
 */
package taurus

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class GroupPhotoTipPopup(context: Context) : TeleToolTipPopup(context) {
    override fun inflateContentView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.layout_tele_conf_group_photo_tool_tip, parent, false)
    }

    override fun bindContent(view: View?, popup: TeleToolTipPopup) {
        super.bindContent(view, popup)
        // Without LinkMovementMethod, the ClickableSpan in the tip text would not receive clicks.
        view?.findViewById<TextView>(R.id.tool_tip_text)?.movementMethod = LinkMovementMethod.getInstance()
    }
}

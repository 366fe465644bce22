/*
 * A clickable span that opens the live regulations for its session when tapped, drawn in the
 * conf_blue1_color resource color without an underline.
 */
package taurus

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession

class ConfLiveAgreementSpan(
    private val session: IConfSession,
    private val context: Context,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Nothing opens if no LiveManager is returned for the session.
        val liveManager = LiveManager.getLiveManager(session)
        liveManager?.openRegulations(context)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        val color = StringResolver.getColor(AppResources9.color.conf_blue1_color)
        ds.setColor(color)
        // Applied after the superclass styling, so it removes the default link underline.
        ds.setUnderlineText(false)
    }
}

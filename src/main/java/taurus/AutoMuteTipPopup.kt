/*
 * Tooltip type for the auto-mute guide, adding nothing to TeleToolTipPopup.
 */
package taurus

import android.content.Context
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

internal class AutoMuteTipPopup(context: Context) : TeleToolTipPopup(context)

/*
 * Contract for onboarding tooltip presenters: bind, show, dismiss, then unbind.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession

interface GuidePresenter{

    fun attach(session: IConfSession?, anchor: View?)

    fun detach();

    fun show()

    fun dismiss(forced: Boolean)
}

/** Gap in px that a guide tip keeps from the side of the screen. */
const val MARGIN_H = 24

/** Gap in px kept between a tip's arrow and the tip's own edge when the arrow is shifted. */
const val MARGIN_E = 12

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

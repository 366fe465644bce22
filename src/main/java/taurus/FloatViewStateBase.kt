/*
 * The conference float window as its hosts drive it (FloatSessionHost, FloatManagerHost): show it
 * for the current or a given session, hide it, tell whether it is showing, and its sticky state.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

abstract class FloatViewStateBase {
    abstract fun show()

    abstract fun show(session: IConfSession?)

    abstract fun hide()

    abstract fun isShowing(): Boolean

    abstract fun getStickyState(): Int
}

/*
 * Declares the lifecycle that float view states implement: start, bind a session, stop, and report
 * whether they have ended, along with a state code.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

abstract class FloatViewStateBase {
    abstract fun onStart()

    abstract fun bindSession(session: IConfSession)

    abstract fun onStop()

    abstract fun isEnded(): Boolean

    abstract fun getStateCode(): Int
}

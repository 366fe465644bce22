/*
 * Performs a back action for a session, optionally reporting through a callback.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

interface BackHandler {

    fun doBack(session: IConfSession?, callback: BackActionCallback? = null)
}

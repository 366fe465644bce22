/*
 * Gives whoever holds an implementation access to a conference session.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

interface ConfSessionProvider {

    fun getConfSession(): IConfSession?
}

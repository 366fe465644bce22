/*
 * Returns the application Context from the shared base singleton.
 */
package taurus

import android.content.Context

object AppContextProvider {
    fun getContext(): Context = DingtalkBase.getInstance().application
}

/*
 * Returns the application Context from the shared base singleton (AppContextHolder).
 */
package taurus

import android.content.Context

object AppContextProvider {
    @JvmStatic
    fun getContext(): Context = AppContextHolder.getInstance().getApplication()
}

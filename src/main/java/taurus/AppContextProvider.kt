/*
 * Returns the application Context from the shared base singleton (AppContextHolder). While the
 * Application is still attaching (the delegate is published to the holder only after its own
 * attach, which already reads the lemon config), it falls back to the Application that AppContext2
 * received first.
 */
package taurus

import android.content.Context

object AppContextProvider {
    @JvmStatic
    fun getContext(): Context = AppContextHolder.getInstance().getApplication() ?: AppContext2.getContext()
}

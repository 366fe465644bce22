/*
 * Holds string keys and a request code shared by home-screen code, plus a process-wide logged-in
 * flag. The flag is a plain in-memory field, not persisted, so it reads false again in a new
 * process until setLoggedIn is called.
 */
package taurus

/**
 * 首页共享使用的常量。
 */
object TaurusConstants2 {

    const val TAG = "TaurusHome"

    const val KEY_ON_CREATE_BLOCK = "onCreateBlock"

    const val KEY_ON_CREATE = "onCreate"
    const val KEY_ONLY_ON_CREATE = "onlyOnCreate"

    const val KEY_PERMISSION_EDIT = "nav.permission.edit"
    const val KEY_CLOSE_ANDROID9_DBLIMIT = "is_close_android9_dblimit"
    const val KEY_ANDROID9_DBCURSOR_SIZE = "android9_dbcursor_size"
    const val KEY_ABORT_HANDLER_OPEN = "is_abort_handler_open"
    const val KEY_ABORT_HANDLER_CONFIG = "abort_handler_config"

    const val KEY_DEVICE_INFO = "device_info"
    const val KEY_DEVICE_INFO_ABI = "device_info_abi"
    const val KEY_APPLICATION = "application"
    const val KEY_PATRONS_CODE = "patrons_code"
    const val KEY_PAGE = "page"

    const val KEY_IS_LOGGED_IN = "isLoginIn"

    const val REQUEST_CODE = 10010

    /**
     * Starts false and changes only through setLoggedIn; reads and writes are unsynchronized.
     */
    private var loggedIn: Boolean = false

    @JvmStatic
    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        return loggedIn
    }
}

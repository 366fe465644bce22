/*
 * Logger of the contact and user-kit pages: writes lines to the Android log and records failed
 * RPC calls under the path of the call.
 */
package taurus

import android.util.Log

object Logger13 {
    private const val TAG = "TaurusContact"

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(TAG, "[$tag] $msg")
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?) {
        Log.w(TAG, "[$tag] $msg")
    }

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, msg: String?, t: Throwable? = null) {
        if (t == null) Log.i(TAG, "[$tag] $msg") else Log.e(TAG, "[$tag] $msg", t)
    }

    /** Records a failed RPC call: the api path and the reason the server gave. */
    @JvmStatic
    fun reportRpcError(api: String?, reason: String?) {
        Log.e(TAG, "rpc error: $api, reason: $reason")
    }
}

/*
 * Internal change callback that also carries orgId. Its method may throw RemoteException across
 * processes.
 */
package taurus

import android.os.RemoteException

interface RemoteConfigCallback {

    @Throws(RemoteException::class)
    fun notifyChange(module: String?, key: String?, value: String?, orgId: Long?)
}

/*
 * What certificate (CA) login needs to know on this device: whether a CA plugin is installed, and
 * the CA user id (the public key id) of the last certificate login, kept in preferences so that
 * the CA login method is offered again after a restart.
 */
package taurus

import android.content.Context

object CaStore {
    private const val PREFS_NAME = "taurus_ca_store"
    private const val KEY_CA_UID = "ca_uid"

    var caUid: String?
        get() = AppContext2.getAppContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?.getString(KEY_CA_UID, null)
        set(value) {
            AppContext2.getAppContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                ?.edit()?.putString(KEY_CA_UID, value)?.apply()
        }

    fun isCaAvailable(): Boolean {
        return KeyValueStore2.getInstance().getService(CaPluginBase::class.java) != null
    }
}

/*
 * Reads and writes the user's last chosen translation language in a per-user preference store
 * named taurus_translate. Both methods open the store on each call, using the application and the
 * current login user id. Any exception is logged and swallowed, so a failed read yields an empty
 * string and a failed save leaves the stored value as it was.
 */
package taurus

class TranslateLanguageStore {
    companion object {
        private const val TAG = "TranslateUtil"
        private const val PREF_NAME = "taurus_translate"
        private const val KEY_LAST_LANGUAGE = "user_last_select_language"

        fun getSelectLanguage(): String {
            var data = ""
            try {
                val store = PreferenceStoreFactory.getPreferences(
                    AppContext.getApplication(),
                    LoginManager.getInstance().getUserId(),
                    PREF_NAME,
                    false
                )
                // A missing key and a null return both become an empty string.
                data = store.getString(KEY_LAST_LANGUAGE, "") ?: ""
            } catch (e: Exception) {
                Logger.e(TAG, TAG, "getSelectLanguage onException: ${e.message}")
            }
            return data
        }

        fun saveSelectLanguage(data: String) {
            try {
                val store = PreferenceStoreFactory.getPreferences(
                    AppContext.getApplication(),
                    LoginManager.getInstance().getUserId(),
                    PREF_NAME,
                    false
                )
                store.edit().putString(KEY_LAST_LANGUAGE, data).commit()
            } catch (e: Exception) {
                Logger.e(TAG, TAG, "getSelectLanguage onException: ${e.message}")
            }
        }
    }
}

/*
 * Wraps one SharedPreferences file, named by moduleName and opened in private mode. Reads pass
 * straight through to it. Writes go through edit(), which returns a chaining Editor around a
 * single SharedPreferences.Editor, and nothing is stored until commit or apply is called on that
 * editor.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore3(context: Context, moduleName: String, encrypt: Boolean) {

    /**
     * The application context is preferred so that the store does not hold on to an Activity; the
     * given context is used only when applicationContext is null.
     */
    private val preferences = if (context.applicationContext == null) context.getSharedPreferences(
        moduleName,
        Context.MODE_PRIVATE
    ) else context.applicationContext.getSharedPreferences(moduleName, Context.MODE_PRIVATE)
    private val encrypted: Boolean = encrypt

    fun getString(key: String, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    /**
     * The returned set belongs to SharedPreferences and should be copied before it is changed.
     */
    fun getStringSet(key: String, defValues: Set<String?>?): Set<String>? {
        return preferences.getStringSet(key, defValues)
    }

    fun getInt(key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    fun getFloat(key: String, defValue: Float): Float {
        return preferences.getFloat(key, defValue)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    /**
     * Each call makes a fresh editor, so edits on one editor are not seen by another editor or by
     * the getters until that editor commits or applies.
     */
    fun edit(): Editor {
        return SharedPreferencesEditor(preferences, encrypted)
    }

    interface Editor {
        fun putString(key: String, value: String): Editor

        fun putStringSet(key: String, values: Set<String?>): Editor

        fun putInt(key: String, value: Int): Editor

        fun putLong(key: String, value: Long): Editor

        fun putFloat(key: String, value: Float): Editor

        fun putBoolean(key: String, value: Boolean): Editor
        fun remove(key: String): Editor

        fun clear(): Editor

        /**
         * commit writes synchronously and reports success; apply returns at once and writes in the
         * background without giving a result.
         */
        fun commit(): Boolean
        fun apply()

    }

    private class SharedPreferencesEditor(sharePreference: SharedPreferences, encrypt: Boolean) : Editor {
        private val preferences: SharedPreferences = sharePreference
        private val encrypted: Boolean = encrypt
        /**
         * The editor is created once, so every put, remove and clear on this wrapper adds to the
         * same pending batch.
         */
        private val editor: SharedPreferences.Editor = sharePreference.edit()

        override fun putString(key: String, value: String): Editor {
            editor.putString(key, value)
            return this
        }

        override fun putStringSet(key: String, values: Set<String?>): Editor {
            editor.putStringSet(key, values)
            return this
        }

        override fun putInt(key: String, value: Int): Editor {
            editor.putInt(key, value)
            return this
        }

        override fun putLong(key: String, value: Long): Editor {
            editor.putLong(key, value)
            return this
        }

        override fun putFloat(key: String, value: Float): Editor {
            editor.putFloat(key, value)
            return this
        }

        override fun putBoolean(key: String, value: Boolean): Editor {
            editor.putBoolean(key, value)
            return this
        }

        override fun remove(key: String): Editor {
            editor.remove(key)
            return this
        }

        /**
         * SharedPreferences runs clear before the batch's puts at commit time, whatever the call
         * order, so clear().putInt(...) keeps the new value.
         */
        override fun clear(): Editor {
            editor.clear()
            return this
        }

        override fun commit(): Boolean {
            return editor.commit()
        }

        override fun apply() {
            editor.apply()
        }
    }


}

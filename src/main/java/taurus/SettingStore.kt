/*
 * Typed read and write of a setting value; reads take a fallback default. The settings pages and
 * items write through saveValue and read through loadValue.
 */
package taurus

interface SettingStore<T> {
    fun setValue(value: T)
    fun getValue(defaultValue: T): T

    fun saveValue(value: T) = setValue(value)

    fun loadValue(defaultValue: T): T = getValue(defaultValue)
}

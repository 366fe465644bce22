/*
 * Holds a conversion result code, defaulting to 0, with a custom string form.
 */
package taurus

data class ConvertFromLiveResult(var resultCode: Int = 0) {
    override fun toString(): String {
        return "FlashMinutesConvertFromLiveResult(resultCode=$resultCode)"
    }
}

/*
 * Mutable data holder for one language entry, pairing a Locale with its name, code, id and isAuto
 * flag; toString prints every field under the LanguageModel name.
 */
package taurus

import java.util.Locale

data class LanguageModel2(
    var locale: Locale,
    var languageName: String,
    var languageCode: String,
    var id: Int,
    var isAuto: Boolean) {

    override fun toString(): String {
        return "LanguageModel(locale=$locale, languageName=$languageName, languageCode=$languageCode, id=$id, isAuto=$isAuto)"
    }
}

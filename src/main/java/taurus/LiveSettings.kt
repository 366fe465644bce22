/*
 * Mutable live settings: public URL, chat toggle, title and resolution string.
 */
package taurus

data class LiveSettings(
        var enableUrlPublic: Boolean,
        var enableChat: Boolean,
        var title: String,
        var resolution: String
)

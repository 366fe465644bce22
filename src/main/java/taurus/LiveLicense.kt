/*
 * Immutable organisation license flags for public URLs and for high-resolution conference and live
 * video.
 */
package taurus

data class LiveLicense(
    val orgName: String,
    val enableUrlPublic: Boolean,
    val enableConfHighResolution: Boolean,
    val enableLiveHighResolution: Boolean,
)

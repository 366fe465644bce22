/*
 * String helpers: a null-safe emptiness check, a number read that falls back to 0, and the
 * "@uid" mentions of a text replaced by the names of a uid-to-name map.
 */
package taurus

@Deprecated(message = "Use kt original isNotEmpty")
fun String?.isNotNullOrEmpty(): Boolean {
    return this?.isNotEmpty() ?: false

}

/** The number the text holds, or 0 when it is null or not a number. */
fun String?.toLongSafely(): Long = this?.trim()?.toLongOrNull() ?: 0L

/** "@uid" mentions become "@name" from the uid-to-name map (AtMentionFormatter.format). */
fun String.fillAtNicks(atNicks: Map<Long, String>?): String = AtMentionFormatter.format(this, atNicks)

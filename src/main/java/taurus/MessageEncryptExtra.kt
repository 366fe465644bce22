package taurus

/**
 * Holds the encryption fields parsed from a message extra. Any of them may be absent.
 */
data class MessageEncryptExtra(
    val cid: String?,
    val mid: String?,
    val cwk: String?,
    val encryptMeta: String?
)

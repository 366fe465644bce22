/*
 * A value pair of a uid and its source; equality compares both fields.
 */
package taurus

data class CloudRecordMember internal constructor(
    val uid: String,
    val source: String
)

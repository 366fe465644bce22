/*
 * The signed-in user as the whiteboard (mzwa) signaling sends it: user id, nick, device id and
 * the app's user agent.
 */
package taurus

data class UserInfo4(
    val userId: String,
    val nick: String,
    val deviceId: String?,
    val userAgent: String?
)

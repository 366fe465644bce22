/*
 * A participant of a shared-screen annotation session as the annotation board sees it: user id,
 * nickname, the device the strokes come from and that device's user agent.
 */
package taurus

interface IAnnotationUser {
    val uid: String
    val nick: String
    val deviceId: String
    val ua: String
}

/*
 * A mutable holder for a live conference's room details, settings, license and layout mode, with
 * every field nullable and unset by default.
 */
package taurus

class LiveConferenceInfo {
    var roomName: String? = null
    var password: String? = null
    var confId: String? = null
    var maxUsers: Int? = null

    var settings: LiveSettings? = null
    var license: LiveLicense? = null

    var layoutMode: String? = null
}

/*
 * LiveManager's record of the conference's live broadcast, filled from each server answer
 * (LiveManager.updateLiveInfo): roomName holds the live id, password the play URL, confId the
 * conference id, maxUsers the live status (LiveManager.STATUS_*; null while unknown), settings and
 * license the live settings and licence, layoutMode the preview stream id.
 */
package taurus

class ConferenceInfo3 {
    var roomName: String? = null
    var password: String? = null
    var confId: String? = null
    var maxUsers: Int? = null
    var settings: LiveSettings? = null
    var license: LiveLicense? = null
    var layoutMode: String? = null
}

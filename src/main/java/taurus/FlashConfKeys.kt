/*
 * String constants shared by the flash conference code: channel namespace and map keys.
 */
package taurus

object FlashConfKeys {
    const val meetingNamespace = "flash_meeting"
    const val externalUrlKey = "external_url"

    const val shanhuiKeyName = "shanhuiKey"
    const val conferenceIdKey = "conferenceId"
}

/*
 * Keeps one MsgDisplayType per plugin name and direction, filled once when the object is first
 * used and only read afterwards. Keys are the plugin name with the Boolean appended as text, so a
 * lookup must use exactly the name a plugin reports, such as its pluginName constant. Most plugins
 * get a fresh MsgDisplayType built from the direction flag; only AVCall uses two predefined
 * instances. Every lookup of a key returns the same instance, so all callers share it.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType

/**
 * 按插件名与收发方向登记的MsgDisplayType，键为插件名拼接isTo
 */
object MessageDisplayTypeRegistry {
    /**
     * Holds two entries per registered name, one keyed with true and one with false.
     */
    private val displayTypes = HashMap<String, MsgDisplayType>()

    /**
     * Example: ("ImageMessageProcessorPlugin", true) looks up "ImageMessageProcessorPlugintrue". A
     * name not listed here, or one spelled differently, finds null, and the !! then throws a
     * NullPointerException.
     */
    fun getDisplayType(tag: String, isTo: Boolean): MsgDisplayType {
        return displayTypes[tag + isTo]!!
    }

    init {
        // Each name appears twice, once per direction. A new plugin needs both entries, or lookups
        // for the missing direction will throw.
        displayTypes["TextMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["TextMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["ImageMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["ImageMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["AudioMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["AudioMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["VideoMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["VideoMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["GeoMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["GeoMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["FileMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["FileMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["SpaceFileMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["SpaceFileMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["SpaceFileUpdateMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["SpaceFileUpdateMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["SpaceFolderMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["SpaceFolderMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["ReplyMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["ReplyMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["GroupAnnouncementMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["GroupAnnouncementMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["MergeForwardMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["MergeForwardMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["SystemMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["SystemMessageProcessorPlugin" + false] = MsgDisplayType(false)
        // This key spells the name LinkMessageProcessPlugin, matching that plugin's own pluginName
        // constant rather than the ProcessorPlugin pattern.
        displayTypes["LinkMessageProcessPlugin" + true] = MsgDisplayType(true)
        displayTypes["LinkMessageProcessPlugin" + false] = MsgDisplayType(false)
        displayTypes["NameCardMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["NameCardMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["DingMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["DingMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["InteractiveCardMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["InteractiveCardMessageProcessorPlugin" + false] = MsgDisplayType(false)
        // The AVCall entries reuse the predefined ToConfResult and FromConfResult objects instead
        // of building a plain MsgDisplayType from the flag.
        displayTypes["AVCallMessageProcessorPlugin" + true] = MsgDisplayType.ToConfResult
        displayTypes["AVCallMessageProcessorPlugin" + false] = MsgDisplayType.FromConfResult
        // Two Robot Markdown names carry numeric suffixes, so the plugins using them must pass the
        // suffixed names as their tags.
        displayTypes["RobotMarkdownMessageProcessorPlugin_1400" + true] = MsgDisplayType(true)
        displayTypes["RobotMarkdownMessageProcessorPlugin_1400" + false] = MsgDisplayType(false)
        displayTypes["RobotMarkdownMessageProcessorPlugin_1200" + true] = MsgDisplayType(true)
        displayTypes["RobotMarkdownMessageProcessorPlugin_1200" + false] = MsgDisplayType(false)
        displayTypes["RobotActionCardMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["RobotActionCardMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["OAMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["OAMessageProcessorPlugin" + false] = MsgDisplayType(false)
        displayTypes["DXCardMessageProcessorPlugin" + true] = MsgDisplayType(true)
        displayTypes["DXCardMessageProcessorPlugin" + false] = MsgDisplayType(false)
    }
}

/*
 * The documents module's edit switches by file kind, read from the remote document switches on
 * every call: one for pictures (type code 214), one for videos (215) and a default for every
 * other file. The default falls back to the packaged online-edit default; the picture and video
 * switches are off unless the configuration turns them on.
 */
package taurus

object FeatureFlags3 {

    fun defaultFlag(): Boolean {
        return DocumentSwitch.getBooleanConfig("is_online_edit_enabled", ConfigResolver.resolveBoolean(R.bool.cdocument_online_edit_feature_enable_default, false))
    }

    fun flag214(): Boolean {
        return DocumentSwitch.getBooleanConfig("is_image_edit_enabled", false)
    }

    fun flag215(): Boolean {
        return DocumentSwitch.getBooleanConfig("is_video_edit_enabled", false)
    }
}

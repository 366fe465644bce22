/*
 * Holds the extension type strings that launchers compare in supports. For example, H5 and
 * Mobile_H5 both go to the H5 launcher.
 */
package taurus

class ExtensionTypes {

    companion object {
        const val TYPE_H5 = "H5"
        const val TYPE_MOBILE_H5 = "Mobile_H5"
        const val TYPE_JS = "JS"
        const val TYPE_ANDROID_NATIVE = "Android_Native"
        const val TYPE_LIGHT_APP = "LightApp"
    }

}

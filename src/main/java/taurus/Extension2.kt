/*
 * An extension's id, optional prototype, enabled flag and string config values.
 */
package taurus

class Extension2 @JvmOverloads constructor(
    val extensionId: String,
    val prototypeId: String? = null
) {
    var enabled = true
    val values = HashMap<String, String>()
}

/*
 * Builds a code-and-message response. It overrides toMap, so its map never holds the type key that
 * BaseResult writes.
 */
package taurus

class ApiResponse3 @JvmOverloads constructor(
    val code: String,
    val msg: String = "",
    override val data: Map<String, Any>? = null
) : BaseResult(data = data) {

    override fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>(3)
        map[KEY_CODE] = code
        map[KEY_MSG] = msg
        // A null data is left out, so the map then holds only code and msg.
        if (data != null) {
            map[KEY_DATA] = data
        }
        return map
    }
}

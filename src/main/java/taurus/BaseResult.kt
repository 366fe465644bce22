/*
 * Holds an optional data map and a type label, and flattens them into a map for the response.
 */
package taurus

/**
 * 用于封装一个响应的结果数据
 */
sealed class BaseResult(
    open val data: Map<String, Any>?,
    open val type: String = DEFAULT_TYPE
) {
    open fun toMap(): Map<String, Any?> {
        // A blank type, such as "  ", is written as "result".
        val type2 = if (type.isBlank()) {
            DEFAULT_TYPE
        } else {
            type
        }

        val map = HashMap<String, Any?>(2)
        // A null data leaves the map with only the type key.
        if (data != null) {
            map[KEY_DATA] = data
        }
        map[KEY_TYPE] = type2
        return map
    }

    companion object {
        const val DEFAULT_TYPE = "result"
        const val KEY_TYPE = "type"
        const val KEY_DATA = "data"

        const val KEY_CODE = "code"
        const val KEY_MSG = "msg"
    }
}

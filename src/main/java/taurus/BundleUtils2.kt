/*
 * Copies a Bundle into a string map; a null bundle gives an empty map, and null or non-string
 * values become empty strings.
 */
package taurus

import android.os.Bundle

/**
 * 将Bundle转换为Map
 * @param bundle 待转换的Bundle对象
 * @return 转换后的Map对象
 */
fun bundleToMap(bundle: Bundle?): Map<String, String> {
    val map = HashMap<String, String>()
    bundle?.let {
        it.keySet().forEach { key ->
            map[key] = it.getString(key, "")
        }
    }
    return map
}

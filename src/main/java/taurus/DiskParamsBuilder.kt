/*
 * The answer a disk page's folder choice gives to the JS call that asked for it: the chosen
 * folder's space id and folder (dir) id.
 */
package taurus

import com.alibaba.fastjson.JSONObject

class DiskParamsBuilder(private val spaceId: String, private val dirId: String) {

    fun build(): JSONObject {
        val json = JSONObject()
        json["spaceId"] = spaceId
        json["dirId"] = dirId
        return json
    }
}

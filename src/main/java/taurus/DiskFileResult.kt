/*
 * The JS answer that describes a disk entry: its space, id, name, extension, size and media id.
 */
package taurus

import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.disk.interfaze.model.DiskFile

class DiskFileResult(private val file: DiskFile) {

    fun build(): JSONObject {
        val json = JSONObject()
        json["spaceId"] = file.spaceId
        json["dentryId"] = file.id
        json["name"] = file.name
        json["extension"] = file.extension
        json["size"] = file.size
        json["mediaId"] = file.mediaId
        return json
    }
}

/*
 * Loads the default tab ids once from the mobile_nav_list config, fixed ids first and then
 * expanded ids, and keeps them in a process-wide field. Later calls return that same list
 * instance, so changes a caller makes to it are seen by every other caller.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.R

/**
 * 默认 Tab id 列表的缓存
 * 从 mobile_nav_list 配置读取默认 Tab 配置并缓存
 */
object DefaultNavigatorIdCache {

    /** 缓存的默认 Tab id 列表 */
    private var cachedIds: ArrayList<String>? = null

    /**
     * 获取默认 Tab id 列表（带缓存）
     * @return 默认 Tab id 列表
     */
    fun getDefaultIds(): ArrayList<String> {
        // The first result is kept even when it is empty, so a missing or unparsable config is not
        // retried later in the process.
        if (cachedIds == null) {
            cachedIds = loadDefaultIds()
        }
        return cachedIds!!
    }

    /**
     * 从 mobile_nav_list 配置读取默认 Tab id 列表
     * @return 默认 Tab id 列表
     */
    private fun loadDefaultIds(): ArrayList<String> {
        val jsonData = ConfigResolver.getString(R.string.mobile_nav_list)
        val defaultIds = ArrayList<String>()
        if (TextUtils.isEmpty(jsonData)) {
            return defaultIds
        }
        try {
            // If expandData fails after fixedData succeeded, the fixed ids already added are kept
            // and returned.
            val fixedDataArray = JSON.parseObject(jsonData, JSONObject::class.java).getJSONArray("fixedData")
            defaultIds.addAll(parseIds(fixedDataArray))
            val expandDataArray = JSON.parseObject(jsonData, JSONObject::class.java).getJSONArray("expandData")
            defaultIds.addAll(parseIds(expandDataArray))
        } catch (exception: Exception) {
            TaurusLog3.logException("loadDefaultNavigator ", "navigator parse error", exception)
        }
        return defaultIds
    }

    /**
     * 解析 JSONArray 中的 id 字段
     * @param array JSON 数组
     * @return id 列表
     */
    private fun parseIds(array: JSONArray): ArrayList<String> {
        val ids = ArrayList<String>()
        for (index in 0 until array.size) {
            val itemJson = array.getJSONObject(index)
            // An item without an id contributes an empty string, which keeps list positions
            // aligned with the array.
            ids.add(itemJson.getString("id") ?: "")
        }
        return ids
    }
}

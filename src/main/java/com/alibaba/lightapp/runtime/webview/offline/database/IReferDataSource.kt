/*
 * Sets the storage contract for refer records keyed by url, each tying a url to a mini app id and
 * a time. ReferDBHelper keeps them in a database table, and ReferMemCache sits in front of it with
 * an in-memory map.
 */
package com.alibaba.lightapp.runtime.webview.offline.database

interface IReferDataSource {

    /**
     * 增加一条refer记录
     * @param referObject
     * @return rowId
     */
    fun merge(referObject : ReferObject?) : Long

    /**
     * 增加referList
     * @param referList
     * @return 影响条数
     */
    fun merge(referList : List<ReferObject>?) : Long

    /**
     * 根据url查询一条refer记录
     * @param url
     * @return ReferObject
     */
    fun query(url : String?) : ReferObject?

    /**
     * 查询所有refer记录
     * @return List<ReferObject>
     */
    fun queryAll() : List<ReferObject>

    /**
     * 根据url删除一条refer记录
     * @param url
     * @return 影响条数
     */
    fun deleteByUrl(url: String?) : Int

    /**
     * 清除所有refer记录
     */
    fun clear()

}

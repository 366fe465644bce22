/*
 * Declares the storage operations for JsDataEntity records, which are looked up by key.
 */
package taurus

import com.alibaba.taurus.web.core.db.JsDataEntity

interface JsDataDao {

    fun insert(entity: JsDataEntity?): Int

    fun insertAll(entityList: List<JsDataEntity>): Int

    fun getByKey(key:String):JsDataEntity?

    fun delete(e: JsDataEntity): Int

    fun replace(e: JsDataEntity): Int
}

/*
 * Declares read-info storage operations over DingReadInfoEntity. The single and bulk inserts
 * return an Int, and the queries return one nullable entity or lists.
 */
package taurus

import com.alibaba.taurus.ding.db.DingReadInfoEntity

interface ReadInfoDao {
    fun insert(entity: DingReadInfoEntity): Int

    fun query(str: String): DingReadInfoEntity?

    fun queryList(i: Int): List<DingReadInfoEntity>

    fun queryListByKey(str: String, i: Int): List<DingReadInfoEntity>

    fun queryByKeys(list: List<String>): List<DingReadInfoEntity>

    fun insertAll(list: List<DingReadInfoEntity>): Int
}

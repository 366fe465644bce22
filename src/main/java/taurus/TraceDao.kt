/*
 * Declares storage operations for TraceEntity rows: insert, count, lookups by traceId or by
 * recency, and deletes by traceId or by id.
 */
package taurus

import com.alibaba.taurus.map.kit.db.TraceEntity

/**
 * TraceEntity DAO
 */
interface TraceDao {
    fun insert(traceEntity: TraceEntity): Long
    fun count(): Int
    /**
     * Most recently collected entries
     */
    fun findLatest(limit: Int): List<TraceEntity>
    /**
     * By traceId search list
     * @param traceId Track Id
     * @param limit TOP N
     */
    fun findByTraceIdLimit(traceId: String, limit: Int): List<TraceEntity>?
    /**
     * By traceId recent list
     * @param traceId Track Id
     * @param limit TOP N
     */
    fun findRecentByTraceId(traceId: String, limit: Int): List<TraceEntity>
    /**
     * By traceId delete
     * @param traceId Track Id
     */
    fun deleteByTraceId(traceId: String)
    /**
     * Unlike findRecentByTraceId, this method and findByTraceIdLimit may return null, which
     * TraceDataSource does when its query yields no cursor.
     */
    fun findByTraceId(traceId: String): List<TraceEntity>?
    /**
     * Delete data list by id
     * @param ids Id collection
     */
    fun deleteByIds(ids: List<Long>)
    fun findAll(): List<TraceEntity>
}

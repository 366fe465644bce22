/*
 * A row of the local TraceEntity table: one point of a location trace (the trace it belongs to,
 * where the device was and how precisely, and when the point was collected). Columns are named
 * after the fields; reads sort a trace by collectTime.
 */
package com.alibaba.taurus.map.kit.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = TraceEntity.TABLE_NAME)
public class TraceEntity extends BaseTableEntry {

    public static final String TABLE_NAME = "TraceEntity";

    @DBColumn(name = "traceId", sort = 1, nullable = false, indexName = "idx_TraceEntity_traceId:1")
    public String traceId;

    @DBColumn(name = "latitude", sort = 2)
    public double latitude;

    @DBColumn(name = "longitude", sort = 3)
    public double longitude;

    /** In metres. */
    @DBColumn(name = "accuracy", sort = 4)
    public float accuracy;

    /** Milliseconds since the epoch. */
    @DBColumn(name = "collectTime", sort = 5, nullable = false)
    public long collectTime;

    public static String[] columns() {
        return getColumnNames(TraceEntity.class);
    }
}

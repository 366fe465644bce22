/*
 * Parsed model of a table: header rows, body rows, the column count, and two per-column
 * SparseArrays keyed by column index. TableElement.bind fills in the rows and the column count.
 * The shown parsing never sets the position and width arrays, so they stay null until a caller
 * sets them.
 */
package taurus;

import android.util.SparseArray;

import java.util.List;

public class TableData
{
    // 头部行[]
    private List<TableHeadRow> headerRows;

    // 内容行[]
    private List<TableBodyRow> bodyRows;

    // 列数
    private int columnCount;

    /**
     * Per-column values keyed by column index; null until setColumnPositions is called.
     */
    private SparseArray<Integer> columnPositions;

    private SparseArray<Integer> columnWidths;

    public void setColumnWidths(SparseArray<Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }

    public SparseArray<Integer> getColumnWidths() {
        return columnWidths;
    }

    public SparseArray<Integer> getColumnPositions()
    {
        return columnPositions;
    }

    public void setColumnPositions(SparseArray<Integer> columnPositions)
    {
        this.columnPositions = columnPositions;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setHeaderRows(List<TableHeadRow> headerRows) {
        this.headerRows = headerRows;
    }

    public List<TableHeadRow> getHeaderRows() {
        return headerRows;
    }

    public void setBodyRows(List<TableBodyRow> bodyRows) {
        this.bodyRows = bodyRows;
    }

    public List<TableBodyRow> getBodyRows() {
        return bodyRows;
    }
}

/*
 * A Page2 extended with an inclusive index range for the current page and a page number,
 * pageSize2. setPageRange derives the range from the page size, page number and total count, while
 * applyRange copies a given range. setItems replaces the items with a copy and notifies the item
 * listeners.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public class PagedList<T> extends PagedList2.Page2<T> {
    private ChangeRange.Range pageRange;
    /**
     * setPageRange uses this as a zero-based page index.
     */
    private int pageSize2;

    public PagedList(int pageSize, int pageSize2, int totalCount) {
        super(pageSize);
        this.pageSize2 = pageSize2;
        setPageRange(pageSize, totalCount);
    }

    public PagedList(int pageSize, int pageSize2, ChangeRange.Range range, boolean absoluteRange) {
        super(pageSize);
        this.pageSize2 = pageSize2;
        // absoluteRange is not read, and a null range leaves pageRange null.
        applyRange(range);
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    public ChangeRange.Range getRange() {
        return pageRange;
    }

    public ChangeRange.Range getVisibleRange() {
        // For example, start 8 with page size 4 gives end 12; a stored range of 8..11 then yields
        // a new range of 8..12, and the stored one is left unchanged.
        int end = pageRange.start + getPageSize();
        if (pageRange.end == end) {
            return pageRange;
        } else {
            return new ChangeRange.Range(pageRange.start, end);
        }
    }

    public void setPageRange(int pageSize, int totalCount) {

        // visible range: pageSize2 * pageSize -- (pageSize2 + 1) * pageSize - 1

        final int start = pageSize2 * pageSize;
        // For example, page size 4, page 2 and total 10 give 8..9. When totalCount is at most
        // start, end falls below start and the range covers no index.
        final int end = Math.min((pageSize2 + 1) * pageSize - 1, totalCount - 1);

        // range
        if (pageRange == null) {
            pageRange = new ChangeRange.Range(start, end);
        } else {
            // The existing Range object is updated in place, so anyone holding it from getRange
            // sees the change.
            this.pageRange.setRange(start, end);
        }

        setPageSize(pageSize);
    }

    public void applyRange(ChangeRange.Range range) {
        if (range == null) {
            return;
        }

        // range
        if (pageRange == null) {
            pageRange = new ChangeRange.Range(range.start, range.end);
        } else {
            this.pageRange.setRange(range.start, range.end);
        }
    }

    public void setItems(List<T> items) {
        // The items are copied, so later edits to the caller's list leave them unchanged;
        // listeners receive the internal copy.
        this.items = new LinkedList<>(items);
        for (PageItemsListener listener : listeners) {
            listener.onItemsChanged(this.items);
        }
    }

    public int getPageSize2() {
        return pageSize2;
    }

    public interface PageRangeListener {
        /**
         * 页面变化通知
         *
         * @param range 可见范围
         */
        void onRangeChanged(ChangeRange.Range range);
    }
}

/*
 * One page of a paged contact query (organisations, staff, areas, business lines): the items of
 * the page, its number and size, and the total number of items.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class PageResult<T> {

    private List<T> list = new ArrayList<T>();
    private int pageNo;
    private int pageSize;
    private int totalSize;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /** Whether pages after this one hold more rows: the rows up to this page are fewer than the total. */
    public boolean hasMore() {
        return (long) pageNo * pageSize < totalSize;
    }
}

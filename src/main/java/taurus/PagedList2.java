/*
 * Splits a list of items into fixed-size Page2 pages that are reused between updates. setItems
 * computes the page count, drops surplus pages from the end, refills existing pages with fresh
 * copies of their slices and appends new pages, telling PagedListeners about each page added or
 * removed. Each Page2 in turn tells its own listeners whenever its items change.
 */
package taurus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PagedList2<T> {

    private List<Page2<T>> pages = new LinkedList<>();
    private List<PagedListener<T>> listeners = new LinkedList<>();
    private int pageSize;

    public PagedList2(int pageSize) {
        this.pageSize = pageSize;

        pages.clear();
        listeners.clear();
    }

    /**
     * Only stores the new size; the pages are re-split on the next setItems call.
     */
    public void setPageSize(int pageSize) {
        if (this.pageSize != pageSize) {
            this.pageSize = pageSize;
        }
    }

    protected int getPageSize() {
        return pageSize;
    }

    public void addListener(PagedListener<T> listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(PagedListener<T> listener) {
        if (listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    public void setItems(List<T> items) {
        int pageSize = getPageSize();
        // Ceiling division: 5 items at page size 2 give 3 pages holding 2, 2 and 1 items. A null
        // or empty list gives 0, which removes every page.
        int pageCount = CollectionUtils4.isEmpty(items) ? 0 : (((items.size() -1) / pageSize) + 1);

        if (pages.size() > pageCount) {
            // Removed from the end backwards so the remaining indices stay valid.
            for (int i=pages.size()-1; i>=pageCount; i--)
                removePage(pages.get(i));
        }

        for (int p=0; p<pageCount; p++) {
            boolean newPage = p >= pages.size();
            Page2<T> page = newPage ? new Page2<T>(this.pageSize) : pages.get(p);

            int startI = p * pageSize;
            // Each page gets its own ArrayList copy of its slice, so later changes to the source
            // list do not reach it; the page's stored size is updated as well.
            page.setItems(new ArrayList<>(items.subList(startI, Math.min(startI + pageSize, items.size()))), pageSize);

            // New pages are announced only after being filled.
            if (newPage)
                addPage(page);
        }
    }

    private void addPage(Page2<T> page) {
        if (page == null)
            return;

        pages.add(page);

        for (PagedListener<T> listener : listeners)
            listener.onPageAdded(page);
    }

    private void removePage(Page2<T> page) {
        if (page == null)
            return;

        pages.remove(page);

        for (PagedListener<T> listener : listeners)
            listener.onPageRemoved(page);
    }

    public List<Page2<T>> getPages() {
        return pages;
    }

    public interface PagedListener<T> {
        void onPageAdded(Page2<T> pageInfo);
        void onPageRemoved(Page2<T> pageInfo);
    }

    /**
     * One page's items, plus listeners told whenever setItems replaces them; the stored size
     * follows the last setItems call.
     */
    public static class Page2<T> {

        protected List<T> items;
        protected List<PageItemsListener> listeners = new LinkedList<>();
        private int pageSize;

        public Page2(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        protected void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setItems(List<T> items, int pageSize) {
            this.items = items;
            this.pageSize = pageSize;

            for (PageItemsListener l : listeners)
                l.onItemsChanged(this.items);
        }

        public List<T> getItems() {
            return items;
        }

        public void addListener(PageItemsListener listener) {
            if (listener != null && !listeners.contains(listener))
                listeners.add(listener);
        }

        public void removeListener(PageItemsListener listener) {
            if (listener != null && listeners.contains(listener))
                listeners.remove(listener);
        }

        public interface PageItemsListener<T> {
            void onItemsChanged(List<T> items);
        }
    }
}

/*
 * Keeps a cache of fixed-size pages over the member node list of a session's MemberNodeManager and
 * keeps those pages current. The constructor registers this object as a range listener, so each
 * range change from the source flows into updatePages. updatePages recomputes the page count,
 * drops cached pages past the new end, refreshes the items of pages whose visible range was
 * touched, and tells PageCountListeners when the count moved. subscribePage builds and caches
 * pages on demand, and unsubscribe detaches from the source.
 */
package taurus;

import android.util.SparseArray;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LargePageManager implements MemberNodeManager.NodeRangeListener {
    private static final String TAG = "LargePageManager";

    protected final MemberNodeManager pageSource;
    /**
     * Cached pages keyed by the page index passed to subscribePage; removePage deletes entries by
     * that same key.
     */
    protected SparseArray<PagedList<SubscribedStream>> pageCache = new SparseArray<>();
    protected List<PageCountListener> listeners = new LinkedList<>();
    protected int pageSize;
    protected int pageCount;

    public LargePageManager(IConfSession session, int pageSize) {
        this.pageSize = pageSize;
        this.pageSource = MemberNodeManager.getInstance(session);
        // pageSize must be set before this call, because computePageCount divides by it.
        this.pageCount = computePageCount();

        pageSource.addRangeListener(this);
    }

    @Override
    public void onRangeChangedDetail(ChangeRange range, List<SubscribedStream> addedCapturedSubs, List<SubscribedStream> removedCapturedSubs) {
        updatePages(range);
    }

    @Override
    public void onRangeChanged(ChangeRange range) {
        updatePages(range);
    }

    public void setPageSize(int pageSize) {
        if (this.pageSize != pageSize) {
            this.pageSize = pageSize;

            ChangeRange range = new ChangeRange();
            // A range over every current item, so every cached page counts as changed and is
            // resized to the new page size.
            range.addRange(0, getItemCount()-1);

            updatePages(range);
        }
    }

    public void unsubscribe() {
        pageSource.removeRangeListener(this);
    }

    protected List<SubscribedStream> getItems() {
        return pageSource.getMemberNodes();
    }

    protected int getItemCount() { return pageSource.getMemberNodeCount(); }

    protected void updatePages(ChangeRange range) {
        if (range == null || !range.hasRanges()){
            return;
        }

        List<SubscribedStream> items = getItems();
        int prevPageCount = getPageCount();
        pageCount = computePageCount();

        int pageSize = getPageSize();

        List<PagedList<SubscribedStream>> toRemove = new ArrayList<>();

        // Removal is deferred to a second loop because removing from the SparseArray while walking
        // it by position would shift later entries and skip some of them.
        for (int i=0; i<pageCache.size(); i++) {
            PagedList<SubscribedStream> holder = pageCache.valueAt(i);

            // The value from getPageSize2() is also the key later passed to removePage, so holders
            // at or past the new page count leave the cache.
            if (holder.getPageSize2() >= pageCount)
                toRemove.add(holder);
            else {
                holder.setPageRange(pageSize, items.size());

                // Items are re-sliced only when the change touches this page's visible range; the
                // range end is inclusive, hence end + 1.
                if (range.intersects(holder.getVisibleRange())) {
                    holder.setItems(items.subList(holder.getRange().start, holder.getRange().end + 1));
                }
            }
        }

        for (PagedList<SubscribedStream> holder : toRemove) {
            removePage(holder.getPageSize2());
        }

        // Listeners fire only when the count actually differs, not on every range change.
        if (prevPageCount != pageCount)
            for (PageCountListener l : listeners)
                l.onPageCountChanged(pageCount);
    }

    protected int getPageSize() {
        return pageSize;
    }

    public void addListener(PageCountListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(PageCountListener listener) {
        if (listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    public int getPageCount() {
        return pageCount;
    }

    protected int computePageCount() {
        int itemsSize = pageSource.getMemberNodeCount();
        // Ceiling division with zero items giving zero pages: 10 items at page size 4 give (9 / 4)
        // + 1 = 3. The page size must be positive.
        return itemsSize == 0 ? 0 : ((itemsSize -1) / getPageSize()) + 1;
    }

    public PagedList2.Page2<SubscribedStream> subscribePage(int page) {
        // A cached page is returned as it is, without re-slicing against the current items.
        PagedList<SubscribedStream> holder = pageCache.get(page);
        if (holder != null)
            return holder;

        int pageCount = getPageCount();
        int pageSize = getPageSize();
        List<SubscribedStream> items = getItems();

        // An out-of-range request is logged and answered with an uncached page built for index 0,
        // so the caller never receives null.
        if (page >= pageCount) {
            DDLog.b(TAG, "subscribePage page>pageCount, page:"+page+" pageCount:"+pageCount);
            return new PagedList<>(pageSize, 0, items.size());
        }

        holder = new PagedList<>(pageSize, page, items.size());
        holder.setItems(items.subList(holder.getRange().start, holder.getRange().end + 1));
        pageCache.put(page, holder);

        return holder;
    }

    public void removePage(int page) {
        pageCache.remove(page);
    }

    public static interface PageCountListener {
        void onPageCountChanged(int pageCount);
    }
}

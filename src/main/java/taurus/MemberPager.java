/*
 * Splits a session's filtered members into consecutive pages and keeps those pages in step with
 * member events. The constructor builds the pages first and then registers as the session's member
 * listener. Adds, removals and Attend, Publish, Camera, Role or Sticky changes rebuild every page
 * from a fresh filterMembers result, while orientation changes only re-sort the one page holding
 * that member. Page objects are reused across rebuilds: PageListeners hear only when pages are
 * appended or dropped at the end, and each MemberPage tells its own listeners when its members are
 * replaced. dispose detaches from the session.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.Orientation;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MemberPager implements IConfSession.MemberListener {


    private IConfSession session;
    private Filter3<ConfMember> filter;
    private int pageSize;
    private List<MemberPage> pages = new LinkedList<>();
    private List<PageListener> listeners = new LinkedList<>();
    /**
     * When true, pages keep members in the filter's order instead of sorting them by orientation.
     */
    private boolean skipSort = false;

    public MemberPager(IConfSession session, int pageSize , Filter3<ConfMember> memberFilter, boolean skipSort) {
        this.session = session;
        this.pageSize = pageSize;
        this.filter = memberFilter;
        this.skipSort = skipSort;

        pages.clear();
        listeners.clear();

        rebuildPages(getMembers());

        // Registered only after the first build, so events arrive only once pages exist.
        this.session.addMemberListener(this);
    }
    public MemberPager(IConfSession session, int pageSize , Filter3<ConfMember> memberFilter) {
        this(session, pageSize, memberFilter, false);
    }

    public void dispose() {
        session.removeMemberListener(this);
    }

    private int getPageSize() {
        return pageSize;
    }

    private List<ConfMember> getMembers() {
        // Every call asks the session again; nothing is cached between rebuilds.
        return session.filterMembers(filter);
    }

    public void addListener(PageListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(PageListener listener) {
        if (listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    private MemberPage findPage(ConfMember member) {
        for (MemberPage page : pages) {
            if (page != null && page.contains(member))
                return page;
        }

        return null;
    }

    private void rebuildPages(List<ConfMember> members) {
        int pageSize = getPageSize();

        // Ceiling division: 7 members at page size 3 give 3 pages. An empty or null list gives 0,
        // which removes every page and skips the fill loop.
        int pageCount = CollectionUtils4.isEmpty(members) ? 0 : (((members.size() -1) / pageSize) + 1);

        if (pages.size() > pageCount) {
            // Surplus pages are dropped from the end backwards so the indices still to visit stay
            // valid; each removal fires onPageRemoved.
            for (int i=pages.size()-1; i>=pageCount; i--) {
                removePage(pages.get(i));
            }
        }

        for (int p=0; p<pageCount; p++) {
            boolean newPage = p >= pages.size();
            // Existing pages keep their identity and only get new members; in the 7-member example
            // the pages get slices [0,3), [3,6) and [6,7).
            MemberPage page = newPage ? new MemberPage(p, skipSort) : pages.get(p);

            int startI = p * pageSize;
            // subList gives each page a view of the list returned by getMembers rather than a
            // copy.
            page.setMembers(members.subList(startI, Math.min(startI + pageSize, members.size())));

            // A new page is announced only after its members are set, so listeners see it already
            // filled.
            if (newPage)
                addPage(page);
        }
    }

    @Override
    public void onMemberAdd(ConfMember member) {
        if (member == null)
            return;

        rebuildPages(getMembers());
    }

    @Override
    public void onMemberRemove(ConfMember member) {
        if (member == null)
            return;

        rebuildPages(getMembers());
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent event) {
        if (event == null || event.getMember() == null || event.getType() == null)
            return;

        if (event.getType() == ConfMember.StateType.Orientation) {      // Member Orientation change does not affect pagination / membership, just the sort order in Pages
            // findPage scans the pages in order and returns the first one containing the member,
            // or null when none does.
            MemberPage page = findPage(event.getMember());

            // sort fires no onMembersChanged, so page listeners are not told of this reorder.
            if (page != null)
                page.sort();
        } else if (event.getType() == ConfMember.StateType.Attend ||
                event.getType() == ConfMember.StateType.Publish  ||
                event.getType() == ConfMember.StateType.Camera  ||
                event.getType() == ConfMember.StateType.Role ||
                event.getType() == ConfMember.StateType.Sticky
                ) {
            // These state types trigger a full rebuild; any other state type is ignored.
            rebuildPages(getMembers());
        }
    }

    private void addPage(MemberPage page) {
        if (page == null)
            return;

        pages.add(page);

        for (PageListener listener : listeners)
            listener.onPageAdded(page);
    }

    private void removePage(MemberPage page) {
        if (page == null)
            return;

        pages.remove(page);

        for (PageListener listener : listeners)
            listener.onPageRemoved(page);
    }

    public List<MemberPage> getPages() {
        return pages;
    }


    public interface PageListener {
        void onPageAdded(MemberPage pageInfo);
        void onPageRemoved(MemberPage pageInfo);
    }

    /**
     * Ranks Horizontal as 0, any other orientation as 1, and a null member as -1; MemberPage.sort
     * orders by this rank.
     */
    private static int orientationRank(ConfMember member) {
        if (member == null)
            return -1;

        Orientation orientation = member.getOrientationState();

        if (orientation == Orientation.Horizontal) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holds one page's members and notifies its own listeners each time setMembers replaces them.
     */
    public static class MemberPage {
        private int index;
        private List<ConfMember> members = new LinkedList<>();
        private List<MemberPageListener> listeners = new LinkedList<>();
        private boolean skipSort;

        public MemberPage(int index) {
            this(index, false);
        }

        public MemberPage(int index, boolean skipSort) {
            this.index = index;
            this.skipSort = skipSort;
        }

        public int getIndex() {
            return index;
        }

        public void setMembers(List<ConfMember> members) {
            this.members = members;

            // Members are sorted before listeners run, so the listeners receive the final order.
            sort();

            for (MemberPageListener listener : listeners)
                listener.onMembersChanged(this.members);
        }

        public void sort() {
            if (skipSort)
                return;

            // Members that are not horizontal come first
            SortedListUtils.insertionSort(members, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareOrientation((ConfMember)o1, (ConfMember)o2);
                }

                public int compareOrientation(ConfMember m1, ConfMember m2) {
                    // Subtracting m1's rank from m2's puts higher ranks first: non-horizontal (1)
                    // before horizontal (0), and a null member (-1) after both.
                    return orientationRank(m2) - orientationRank(m1);
                }
            });
        }

        public boolean contains(ConfMember member) {
            // Null-safe check; membership relies on ConfMember equality.
            return members != null && members.contains(member);
        }

        public void addListener(MemberPageListener listener) {
            if (listener != null && !listeners.contains(listener))
                listeners.add(listener);
        }

        public void removeListener(MemberPageListener listener) {
            if (listener != null && listeners.contains(listener))
                listeners.remove(listener);
        }

        public List<ConfMember> getMembers() {
            return members;
        }

        public interface MemberPageListener {
            void onMembersChanged(List<ConfMember> members);
        }
    }
}

/*
 * Keeps a sorted list of member stream nodes for a conference session, plus a keyed map of nodes
 * and a set of nodes hidden by the current filter. Member add, remove and state events create or
 * drop a master node and extra per-stream nodes. These are recorded in the MemberNodes registry
 * and queued as operations on opProxy instead of changing the sorted list directly. The internal
 * add, remove, reorder and sort methods update the list and return ChangeRange values that range
 * listeners receive. The filter and comparator can be swapped at runtime, and each swap queues the
 * ops needed to bring the list in line.
 */
package taurus;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.MemberNodeOpProxy;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MemberNode管理类，MemberNode是成员节点的抽象<br>
 * MemberNode对应着成员在媒体上的多路流的概念，一个成员可以推出多路流，那么就有对应的多个MemberNode
 */
public class MemberNodeManager extends SessionExtra implements IConfSession.MemberListener {

    protected static final String MEMBER_NODE_LIST_KEY = "member_node_list";
    private static final String LOCAL_EXTENSION_TAG = "local_extension_MemberNodeManager";
    private static final String COMPAT_MEMBER_NODE_KEY = "compat_member_node";
    private static final String LOG_TAG = "MemberNodeManager";
    /**
     * Sorted by comparator; every insert and reposition goes through SortedListUtils so the order
     * holds between full sorts.
     */
    private List<SubscribedStream> nodes = new ArrayList<>();
    /**
     * Caller-chosen keys mapped to nodes; every change is reported to changeListeners, including
     * entries cleared when their node leaves the list.
     */
    private final Map<String, SubscribedStream> nodesByKey = new HashMap<>();
    /**
     * Copy-on-write lists let listeners add or remove themselves during a callback without
     * breaking the loop that notifies them.
     */
    private final List<NodeChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    /**
     * Read once in bind; it picks DetachOp rather than a plain Remove op in removeMemberNode.
     */
    private boolean optMemberNodeRemove = false;
    /**
     * When true, reorderNode compares the whole sort key rather than only its primary part.
     */
    private boolean compatMode = false;

    /**
     * Used with checkThreadFor at the entry of the public mutators and getters.
     */
    protected final ThreadChecker logger = new ThreadChecker(LOG_TAG, true);
    private final List<NodeRangeListener> rangeListeners = new CopyOnWriteArrayList<>();
    private NodeFilter nodeFilter;
    private NodeComparator comparator = new DefaultNodeComparator();
    private final MemberNodeOpProxy opProxy = new MemberNodeOpProxy(this);
    /**
     * Nodes the current filter rejected, kept so they can be added back when the filter changes or
     * is cleared.
     */
    private final Set<SubscribedStream> filteredNodes = new HashSet<>();

    /**
     * Returns null for a null session; otherwise it looks up the instance SessionExtra keeps for
     * the session.
     */
    public static MemberNodeManager getInstance(IConfSession session) {
        if (session == null) {
            return null;
        }
        return SessionExtra.getExtra(session, MemberNodeManager.class);
    }


    @Override
    protected void bind(IConfSession session) {
        super.bind(session);
        this.session = session;
        // The gray flags are read once here, so later changes to the session config do not affect
        // this manager.
        optMemberNodeRemove = session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_MEMBER_NODE_REMOVE);
        compatMode = GrayFeatures.isSpeakingMemberOrderFixed(session);
        // The comparator must be bound and initialised before the member replay below, because
        // those inserts compute sort keys.
        comparator.bind(this.session, this);
        comparator.init();
        this.session.addMemberListener(this);
        // Each member already in the session is replayed through onMemberAdd, so members present
        // before binding still get nodes.
        List<ConfMember> members = this.session.filterMembers(null);
        for (ConfMember m : members) {
            onMemberAdd(m);
        }
    }


    public void addChangeListener(NodeChangeListener listener) {
        if (listener != null) {
            changeListeners.add(listener);
        }
    }


    public void removeChangeListener(NodeChangeListener listener) {
        changeListeners.remove(listener);
    }


    /**
     * Storing the same reference again does nothing and notifies no one; a null node removes the
     * key. Listeners get the old and new values, either of which may be null.
     */
    public void putNode(String key, SubscribedStream node) {
        SubscribedStream old = getNodeByKey(key);
        if (old == node) {
            return;
        }
        if (node == null) {
            nodesByKey.remove(key);
        } else {
            nodesByKey.put(key, node);
        }
        notifyNodeChanged(key, old, node);
    }


    public SubscribedStream getNodeByKey(String key) {
        return nodesByKey.get(key);

    }

    private void notifyNodeChanged(String key, SubscribedStream old, SubscribedStream node) {
        for (NodeChangeListener listener : changeListeners) {
            listener.onNodeChanged(key, old, node);
        }
    }


    /**
     * add node to manager
     *
     * @param node the node
     */
    public void addMemberNode(SubscribedStream node) {
        addMemberNode(node, true);

    }

    /**
     * updateCompat=false skips the MemberNodes registry. Filter changes use it for nodes that
     * still belong to their member but are only being hidden or shown.
     */
    public void addMemberNode(SubscribedStream node, boolean updateCompat) {
        logger.checkThreadFor("addMemberNode");
        if (node == null) {
            RuntimeChecks.requireWithGrayPolicy(false, "Meaningless invoking addMemberNode.");
            return;
        }
        if (updateCompat) {
            MemberNodes.add(node);
        }
        // Only queues an Insert; the sorted list is not touched here, and flushOps drains the
        // queue.
        opProxy.submit(new MemberNodeOpProxy.SingleOp(MemberNodeOpProxy.OpType.Insert, node));
    }

    /**
     * remove node from manager
     *
     * @param node the node
     */
    public void removeMemberNode(SubscribedStream node) {
        removeMemberNode(node, true);
    }

    public void removeMemberNode(SubscribedStream node, boolean updateCompat) {
        logger.checkThreadFor("removeMemberNode");
        if (node == null) {
            RuntimeChecks.requireWithGrayPolicy(false, "Meaningless invoking removeMemberNode.");
            return;
        }
        if (updateCompat) {
            MemberNodes.remove(node);
        }
        // The DetachOp carries updateCompat, while the plain Remove op does not.
        if (optMemberNodeRemove) {
            opProxy.submit(new MemberNodeOpProxy.DetachOp(node, updateCompat));
        } else {
            opProxy.submit(new MemberNodeOpProxy.SingleOp(MemberNodeOpProxy.OpType.Remove, node));
        }
    }


    /**
     * 获取所有的节点
     *
     * @return the nodes
     */
    @Deprecated
    public List<SubscribedStream> getMemberNodes() {
        // Returns the live internal list rather than a copy, so callers see later changes and must
        // not change it themselves.
        logger.checkThreadFor("getMemberNodes");
        return nodes;
    }


    public int getMemberNodeCount() {
        return nodes.size();
    }

    @Override
    public void onMemberAdd(ConfMember member) {
        // The node built with false as its third argument is the member's master node, the one
        // getMasterNode returns. updateMemberNodes then adds nodes for any further streams.
        addMemberNode(new SubscribedStream(session, member, false));
        updateMemberNodes(member);
    }

    @Override
    public void onMemberRemove(ConfMember member) {
        // getNodesOf returns a read-only view over the registry list, and removeMemberNode changes
        // that list, so the loop runs over a copy.
        List<SubscribedStream> snapshot = new ArrayList<>(getNodesOf(member));
        for (SubscribedStream node : snapshot) {
            removeMemberNode(node);
        }
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent e) {
        // Only attend, publish and session-id changes can change a member's streams; other state
        // changes leave the nodes alone.
        if (e.getType() == ConfMember.StateType.Attend
                || e.getType() == ConfMember.StateType.Publish
                || e.getType() == ConfMember.StateType.SessionId) {
            updateMemberNodes(e.getMember());
        }
    }


    private void updateMemberNodes(ConfMember member) {
        logger.checkThreadFor("updateMemberNodes");
        // Without multi-stream support a member keeps only the master node added in onMemberAdd.
        if (!session.getSessionConfig().getProperty(SessionConfig.GrayKey.MULTI_STREAM_ENABLED)) {
            return;
        }

        List<Stream2> streams;
        if (session.getOwtConfig() != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.DISABLE_AUDIO_STREAM_MEMBER_NODE)) {
            streams = ConfMemberUtils.getValidParticipants(session, member);
        } else {
            streams = ConfMemberUtils.getMemberParticipants(session, member);
        }
        // The stream list is copied, or replaced with an empty list, because matched streams are
        // removed from it below.
        if (streams == null) {
            streams = new ArrayList<>();
        } else {
            streams = new ArrayList<>(streams);
        }
        // The first stream goes to the master node and is skipped when extra nodes are created.
        Stream2 firstAudioStream = firstAudioStream(streams);
        SubscribedStream masterNode = getMasterNode(member);
        if (masterNode != null) {
            masterNode.setStream(firstAudioStream);
        }
        List<SubscribedStream> existList = getNodesOf(member);
        if (!CollectionUtils4.isEmpty(existList)) {
            List<SubscribedStream> toDelete = new ArrayList<>();
            // Each existing node whose stream is null or still present uses up that stream. A node
            // whose stream has gone is deleted only if it was built as an extra node; the master
            // node stays. For example, with streams [A,V1,V2] and nodes master(A), extra(V1),
            // extra(V3), the node for V3 is deleted and one new node is made for V2.
            for (SubscribedStream node : existList) {
                if (node == null) {
                    continue;
                }
                if (node.getStream() == null || streams.contains(node.getStream())) {
                    streams.remove(node.getStream());
                } else {
                    if (node.isLocal()) {
                        toDelete.add(node);
                    }
                }
            }
            // Deletion waits until the loop ends, because removeMemberNode changes the registry
            // list that existList views.
            for (SubscribedStream node : toDelete) {
                removeMemberNode(node);
            }
        }
        // Whatever is left in streams has no node yet, so each gets a new extra node, except the
        // first stream, which belongs to the master.
        for (Stream2 stream : streams) {
            if (stream == firstAudioStream) {
                continue;
            }
            SubscribedStream node = new SubscribedStream(session, member, true);
            node.setStream(stream);
            addMemberNode(node);
        }
    }


    private SubscribedStream findNonCompatNode(List<SubscribedStream> existList) {
        if (CollectionUtils4.isEmpty(existList)) {
            return null;
        }
        for (SubscribedStream node : existList) {
            if (node == null) {
                continue;
            }
            if (!node.isLocal()) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns element 0 whatever kind of stream it is, or null for a null or empty list.
     */
    private Stream2 firstAudioStream(List<Stream2> streams) {
        if (CollectionUtils4.isEmpty(streams)) {
            return null;
        }
        return streams.get(0);
    }


    /**
     * 根据成员获取全部的node
     *
     * @param member the member
     * @return the list
     */
    public List<SubscribedStream> getNodesOf(ConfMember member) {
        logger.checkThreadFor("getNode");
        List<SubscribedStream> list = MemberNodes.getMemberNodes(member);
        list = list == null ? new ArrayList<SubscribedStream>() : list;
        // Never returns null: a member with no registry entry gets an empty read-only list.
        return Collections.unmodifiableList(list);
    }

    /**
     * 获取主node
     *
     * @param member the member
     * @return the master node
     */
    public SubscribedStream getMasterNode(ConfMember member) {
        // The master node is the first registry node not built as an extra node; null when the
        // member has none.
        logger.checkThreadFor("getMasterNode");
        List<SubscribedStream> list = MemberNodes.getMemberNodes(member);
        if (list != null) {
            for (SubscribedStream node : list) {
                if (node.isLocal()) {
                    continue;
                }
                return node;
            }
        }
        return null;
    }


    /**
     * Recomputes every stored sort key so that a full sort uses the current comparator's keys.
     */
    private void refreshAllNodes() {
        for (SubscribedStream node : nodes) {
            node.setSortKey(comparator.sortKey(node));
        }
    }

    private void refreshNode(SubscribedStream node) {
        node.setSortKey(comparator.sortKey(node));
    }

    /**
     * Returns an empty range when the filter rejects the node (passesFilter then records it in
     * filteredNodes) or when the node is already listed.
     */
    public ChangeRange addNodeInternal(SubscribedStream node) {
        ChangeRange outputRange = new ChangeRange();
        if (!passesFilter(node)) {
            DDLog.log(LOG_TAG, "addMemberNode: MemberNode filtered with uid = ["
                    + ConfMemberUtil.getMemberUid(node) + "]");
            return outputRange;
        }
        // A node that passes is no longer hidden, so it leaves filteredNodes even if it turns out
        // to be listed already.
        filteredNodes.remove(node);
        if (nodes.contains(node)) {
            return outputRange;
        }
        // The sort key is set before the sorted insert, so reorderNode later compares against the
        // key the node was inserted with.
        refreshNode(node);
        return SortedListUtils.insertSortedRange(nodes, node, comparator);
    }

    /**
     * ignoreFilter=true means the node is really leaving, so it is also forgotten as a hidden
     * node. With false, a node the filter now rejects is kept in filteredNodes so a later filter
     * change can bring it back.
     */
    public ChangeRange removeNodeInternal(SubscribedStream node, boolean ignoreFilter) {
        ChangeRange outputRange = new ChangeRange();
        if (ignoreFilter) {
            filteredNodes.remove(node);
        }
        if (!nodes.contains(node)) {
            DDLog.log(LOG_TAG, "removeMemberNode: MemberNode not exists with uid = ["
                    + ConfMemberUtil.getMemberUid(node) + "]");
            return outputRange;
        }
        if (!ignoreFilter && !passesFilter(node)) {
            DDLog.log(LOG_TAG, "removeMemberNode: MemberNode filtered with uid = ["
                    + ConfMemberUtil.getMemberUid(node) + "]");
            filteredNodes.add(node);
        }

        // Every key pointing at this node is cleared. Entries are collected first and listeners
        // are called after the loop, so a listener that calls putNode does not change the map
        // while it is being iterated.
        Iterator<Map.Entry<String, SubscribedStream>> iterator = nodesByKey.entrySet().iterator();

        List<Map.Entry<String, SubscribedStream>> toNotify = new ArrayList<>();

        while (iterator.hasNext()) {
            Map.Entry<String, SubscribedStream> e = iterator.next();
            if (node == e.getValue()) {
                iterator.remove();
                toNotify.add(e);
            }
        }
        for (Map.Entry<String, SubscribedStream> e : toNotify) {
            notifyNodeChanged(e.getKey(), e.getValue(), null);
        }
        return SortedListUtils.removeRange(nodes, node);
    }

    /**
     * Returns an empty range when the recomputed key matches the stored one, so unchanged
     * priorities do not move the node. Otherwise the key is stored and the node is repositioned.
     */
    public ChangeRange reorderNode(SubscribedStream node) {
        SubscribedStream.SortKey lastSortKey = node.getSortKey();
        SubscribedStream.SortKey newSortKey = comparator.sortKey(node);
        boolean isEqual = false;
        if (compatMode) {
            if (lastSortKey.compareKeys(newSortKey) == 0) {
                isEqual = true;
            }
        } else {
            if (lastSortKey.getPrimary() == newSortKey.getPrimary()) {
                isEqual = true;
            }
        }
        if (isEqual) {
            return new ChangeRange();
        }
        refreshNode(node);
        return SortedListUtils.repositionRange(nodes, node, comparator, true);
    }

    /**
     * An empty list returns an empty range. Otherwise the whole list is reported; for example, 5
     * nodes give the range 0 to 4.
     */
    public ChangeRange sortNodes() {
        ChangeRange outputRange = new ChangeRange();
        int size = nodes.size();
        if (size == 0) {
            return outputRange;
        }
        refreshAllNodes();
        Collections.sort(nodes, comparator);
        outputRange.addRange(0, size - 1);
        return outputRange;
    }

    /**
     * 当成员排序元素改变的因素发生时触发
     *
     * @param node the node
     */
    public void notifyPriorityChanged(SubscribedStream node) {
        logger.checkThreadFor("notifyMemberNodePriorityChanged");
        if (node == null) {
            RuntimeChecks.requireWithGrayPolicy(false, "Meaningless invoking notifyMemberNodePriorityChange.");
            return;
        }
        // Queues an Adjust op; the reposition itself happens later, not on this call.
        opProxy.submit(new MemberNodeOpProxy.SingleOp(MemberNodeOpProxy.OpType.Adjust, node));
    }


    public void addRangeListener(NodeRangeListener listener) {
        logger.checkThreadFor("addMemberNodeRangeListener");
        // Null and duplicate listeners are ignored, so each listener is called once per change.
        if (listener == null || rangeListeners.contains(listener)) {
            return;
        }
        rangeListeners.add(listener);
    }


    public void removeRangeListener(NodeRangeListener listener) {
        logger.checkThreadFor("removeMemberNodeRangeListener");
        if (listener != null) {
            rangeListeners.remove(listener);
        }
    }

    public void flushOps() {
        opProxy.flush();
    }

    /**
     * With no filter every node passes, even null. With a filter, a null node or a node without a
     * member fails without being recorded, and any other rejected node is added to filteredNodes.
     */
    boolean passesFilter(SubscribedStream node) {
        if (nodeFilter == null) {
            return true;
        }
        if (node == null || node.getMember() == null) {
            return false;
        }
        if (!nodeFilter.accept(node)) {
            if (!filteredNodes.contains(node)) {
                filteredNodes.add(node);
            }
            return false;
        }
        return true;
    }

    /**
     * Setting the current filter again does nothing. Clearing it re-adds every hidden node through
     * the default path, which also records the node in MemberNodes.
     */
    public void setNodeFilter(NodeFilter filter) {
        logger.checkThreadFor("setMemberNodeFilter");
        if (nodeFilter == filter) {
            return;
        }
        nodeFilter = filter;
        if (filter == null) {
            List<SubscribedStream> nodesToRecover = new ArrayList<>(filteredNodes);
            for (SubscribedStream node : nodesToRecover) {
                addMemberNode(node);
            }
        } else {
            // Both lists are built before any op is submitted, so nodes and filteredNodes are not
            // walked while the queued ops may change them.
            List<SubscribedStream> nodesToDelete = new ArrayList<>();
            List<SubscribedStream> nodesToRecover = new ArrayList<>();
            for (SubscribedStream node : nodes) {
                if (!filter.accept(node)) {
                    nodesToDelete.add(node);
                }
            }
            for (SubscribedStream node : filteredNodes) {
                if (filter.accept(node)) {
                    nodesToRecover.add(node);
                }
            }

            // updateCompat=false: hidden nodes stay registered to their member and only leave or
            // rejoin the sorted list.
            for (SubscribedStream node : nodesToDelete) {
                removeMemberNode(node, false);
            }

            for (SubscribedStream node : nodesToRecover) {
                addMemberNode(node, false);
            }
        }
    }


    /**
     * A null comparator falls back to a new DefaultNodeComparator. The old comparator is released
     * before the new one is bound and initialised, and a Sort op is then queued so the list is
     * reordered with the new keys.
     */
    public void setComparator(NodeComparator listComparator) {
        logger.checkThreadFor("setMemberNodeComparator");
        if (comparator == listComparator) {
            return;
        }
        if (listComparator == null) {
            listComparator = new DefaultNodeComparator();
        }
        comparator.release();
        comparator = listComparator;
        comparator.bind(session, this);
        comparator.init();
        opProxy.submit(new MemberNodeOpProxy.SingleOp(MemberNodeOpProxy.OpType.Sort, null));
    }

    /**
     * Listeners are called only when the range holds at least one span.
     */
    public void notifyRangeChanged(ChangeRange range, List<SubscribedStream> insertNodes, List<SubscribedStream> updateNodes) {
        if (!range.hasRanges()) {
            return;
        }
        for (NodeRangeListener listener : rangeListeners) {
            listener.onRangeChangedDetail(range, insertNodes, updateNodes);
        }
    }

    public void notifyRangeChanged(ChangeRange range) {
        if (!range.hasRanges()) {
            return;
        }
        for (NodeRangeListener listener : rangeListeners) {
            if (listener != null) {
                listener.onRangeChanged(range);
            }
        }
    }

    public SubscribedStream getNodeAt(int index) {
        return CollectionUtils4.getAt(nodes, index);
    }

    /**
     * Reuses and clears output when given one. Nodes for which filter.filter returns true are
     * skipped; a null filter keeps every node.
     */
    public List<SubscribedStream> collectNodes(List<SubscribedStream> output, Filter3<SubscribedStream> filter) {
        if (output == null) {
            output = new ArrayList<>();
        } else {
            output.clear();
        }
        for (SubscribedStream n : nodes) {
            if (filter != null && filter.filter(n)) {
                continue;
            }
            output.add(n);
        }
        return output;
    }

    /**
     * Returns the first node in sorted order for which filter.filter returns false; a null filter
     * gives null.
     */
    public SubscribedStream findNode(Filter3<SubscribedStream> filter) {
        if (filter == null) {
            return null;
        }
        for (SubscribedStream node : nodes) {
            if (!filter.filter(node)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns -1 for null or for a node not in the sorted list.
     */
    public int indexOfNode(SubscribedStream node) {
        if (node == null) {
            return -1;
        }
        return nodes.indexOf(node);
    }


    @Deprecated
    public SubscribedStream getCompatNode(ConfMember member) {
        logger.checkThreadFor("getCompatNode");
        return MemberNodes.getCompatNode(session, member);
    }

    /**
     * Orders nodes by their members' priority, highest first, and builds a single-value sort key
     * from the same priorities.
     */
    static class DefaultNodeComparator extends NodeComparator {
        private final Comparator<ConfMember> priorityComparator = MemberPriority.priorityComparator();

        private DefaultNodeComparator() {
        }

        @Override
        public int doCompare(SubscribedStream lhs, SubscribedStream rhs) {
            // The same reference compares equal. A node without a member sorts before one that has
            // a member.
            if (lhs == rhs) {
                return 0;
            }
            ConfMember lm = lhs.getMember();
            ConfMember rm = rhs == null ? null : rhs.getMember();
            if (lhs == null || lm == null) {
                return -1;
            }
            if (rhs == null || rm == null) {
                return 1;
            }
            return priorityComparator.compare(lhs.getMember(), rhs.getMember());
        }

        @Override
        public SubscribedStream.SortKey sortKey(SubscribedStream node) {
            // main priority in the tens, sub priority added below it
            long p = MemberPriority.getAttendPriority(node.getMember()) * 10L + MemberPriority.getSubPriority(node.getMember());
            // For an Active member (6) who is host (3) the key is 6*10+3 = 63; a self member who
            // is host gives 7*10+3 = 73.
            return new SubscribedStream.SortKey(p);
        }
    }


    /**
     * Subclasses provide both the ordering and a sort key. The manager calls bind, init and
     * release as it swaps comparators.
     */
    public static abstract class NodeComparator implements Comparator<SubscribedStream> {
        protected IConfSession session;
        protected MemberNodeManager manager;

        @Override
        public final int compare(SubscribedStream lhs, SubscribedStream rhs) {
            return doCompare(lhs, rhs);
        }


        /**
         * Private, so only the enclosing manager can set session and manager, before init is
         * called.
         */
        private void bind(IConfSession session, MemberNodeManager manager) {
            this.session = session;
            this.manager = manager;
        }

        /**
         * 比较两个node
         *
         * @param lhs 左边node
         * @param rhs 右边node
         * @return 排在前面返回负值，排在后面返回正值，如果相同返回0
         */
        protected abstract int doCompare(SubscribedStream lhs, SubscribedStream rhs);

        public abstract SubscribedStream.SortKey sortKey(SubscribedStream node);

        /**
         * Lifecycle hooks that do nothing by default: init runs after bind, and release runs just
         * before a comparator is replaced.
         */
        public void init() {
        }

        public void release() {
        }
    }


    /**
     * 监听成员或者MemberNode排列顺序发生变化，包括成员的增加和删除，和成员间顺序的变化
     */
    public interface NodeRangeListener {

        /**
         * 当成员的顺序发生变化的时候触发，回调区间区域段的范围
         *
         * @param range 改变的范围
         */
        void onRangeChanged(ChangeRange range);

        /**
         * Gives the changed range together with lists of inserted and updated nodes; range
         * listeners receive it only for a non-empty range.
         */
        void onRangeChangedDetail(ChangeRange range, List<SubscribedStream> insertNodes, List<SubscribedStream> updateNodes);

    }

    /**
     * Called for each change to a keyed node; a null oldNode means the key was added, and a null
     * newNode means it was removed.
     */
    public interface NodeChangeListener {
        void onNodeChanged(String key, SubscribedStream oldNode, SubscribedStream newNode);
    }

    /**
     * Returning false hides the node from the sorted list and keeps it in the manager's filtered
     * set.
     */
    public interface NodeFilter {
        boolean accept(SubscribedStream node);
    }


}

/*
 * Queues structural changes to a member node list (inserts, removes, reorders and full sorts) and
 * applies them to a MemberNodeManager in batches. Ops enter through submit and go to an
 * EventDelayController built with a batch size of 10 and a delay of 1000 ms, then come back as a
 * list in onEvents. There each op is applied to the manager in list order, the ChangeRange values
 * it returns are merged, and the manager is notified at most once for the whole batch. flush calls
 * emitNow on the batcher to hand over whatever it currently holds.
 */
package com.alibaba.android.mozisdk.conf;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import taurus.ChangeRange;
import taurus.CollectionUtils4;
import taurus.ConfMemberUtil;
import taurus.EventDelayController;
import taurus.MemberNodeManager;
import taurus.SubscribedStream;

/**
 * 成员节点变更代理：将插入、删除、调整与排序操作分批合并执行，再统一通知<code>MemberNodeManager</code>
 */
public class MemberNodeOpProxy {

    private static final String TAG = "MemberNodeOpProxy";

    /**
     * Passed to the batcher as its size and delay limits. Changing them changes how many ops end
     * up sharing one notification.
     */
    private static final int MAX_BATCH_SIZE = 10;
    private static final int BATCH_DELAY_MS = 1000;
    private final MemberNodeManager operator;
    private final EventDelayController<Op> batcher;

    public MemberNodeOpProxy(MemberNodeManager operator) {
        this.operator = operator;
        this.batcher = new EventDelayController<>(TAG, MAX_BATCH_SIZE, BATCH_DELAY_MS,
            new EventDelayController.EventBatchListener<Op>() {
                @Override
                public void onEvents(List<Op> ops) {
                    // 1. 记录本批变更
                    logMergedOps(ops);

                    // 2. 汇总变更
                    ChangeRange changeRange = new ChangeRange();
                    List<SubscribedStream> insertedStreams = new ArrayList<>();
                    List<SubscribedStream> removedStreams = new ArrayList<>();
                    // Ops are applied one after another, each seeing the node list as the previous
                    // ops left it.
                    for (Op op : ops) {
                        switch (op.opType) {
                            case Insert: {
                                if (op instanceof BatchOp) {
                                    List<SubscribedStream> members = ((BatchOp)op).members;
                                    for (SubscribedStream m : members) {
                                        ChangeRange oneChange = doInsert2(m);
                                        // A node counts as inserted only when the manager reports
                                        // a non-empty change range. An insert that changed nothing
                                        // adds no range and stays out of insertedStreams.
                                        if (oneChange.hasRanges()) {
                                            changeRange.addAll(oneChange);
                                            insertedStreams.add(m);
                                        }
                                    }
                                } else {
                                    ChangeRange oneChange = doInsert2(((SingleOp)op).member);
                                    if (oneChange.hasRanges()) {
                                        changeRange.addAll(oneChange);
                                        insertedStreams.add(((SingleOp)op).member);
                                    }
                                }
                                break;
                            }
                            case Remove: {
                                boolean shouldDetachNode = false;

                                if (op instanceof BatchOp) {
                                    List<SubscribedStream> members = ((BatchOp)op).members;
                                    for (SubscribedStream m : members) {
                                        // Removals inside a BatchOp always pass detachNode false.
                                        ChangeRange oneChange = doRemove2(m, false);
                                        if (oneChange.hasRanges()) {
                                            changeRange.addAll(oneChange);
                                            removedStreams.add(m);
                                        }
                                    }
                                } else {
                                    // A plain SingleOp removal keeps detachNode false. Only a
                                    // DetachOp can ask for the node to be detached.
                                    if (op instanceof DetachOp) {
                                        shouldDetachNode = ((DetachOp)op).detachNode;
                                    }
                                    ChangeRange oneChange = doRemove2(((SingleOp)op).member, shouldDetachNode);
                                    if (oneChange.hasRanges()) {
                                        changeRange.addAll(oneChange);
                                        removedStreams.add(((SingleOp)op).member);
                                    }
                                }
                                break;
                            }
                            case Adjust: {
                                // The op is cast to SingleOp, so an Adjust must be submitted as a
                                // SingleOp. Its range is merged even when empty, and it never
                                // counts as an insert or a remove.
                                ChangeRange oneChange = doAdjust2(((SingleOp)op).member);
                                changeRange.addAll(oneChange);
                                break;
                            }
                            case Sort: {
                                // Sort reads no member from the op and only calls sortNodes on the
                                // manager.
                                ChangeRange oneChange = doSort2();
                                changeRange.addAll(oneChange);
                                break;
                            }
                        }
                    }

                    // A batch whose ops changed nothing produces no notification at all.
                    if (!changeRange.hasRanges()) {
                        return;
                    }

                    // 插入与删除数量不一致时，连同插入与删除的节点一起通知
                    int skeletonChanges = insertedStreams.size() - removedStreams.size();
                    if (skeletonChanges == 0) {
                        operator.notifyRangeChanged(changeRange);
                    } else {
                        operator.notifyRangeChanged(changeRange, insertedStreams, removedStreams);
                    }
                }
            });
    }

    /**
     * Null ops are dropped. The public entry takes SingleOp, which includes DetachOp.
     */
    public void submit(SingleOp op) {
        if (op != null) {
            batcher.onEvent(op);
        }
    }

    private void logMergedOps(List<Op> ops) {
        Log.d(TAG, "mergeOps() called with: events = [" + CollectionUtils4.joinList(ops) + "]");
    }

    public void flush() {
        batcher.emitNow();
    }

    private ChangeRange doInsert2(SubscribedStream memberNode) {
        ChangeRange changeRange = operator.addNodeInternal(memberNode);
        Log.d(TAG, "doInsert() called with: memberNode = [" +
            ConfMemberUtil.getMemberUid(memberNode) + "], changeRange = [" + changeRange + "]");
        return changeRange;
    }

    private ChangeRange doRemove2(SubscribedStream memberNode, boolean detachNode) {
        ChangeRange changeRange = operator.removeNodeInternal(memberNode, detachNode);
        Log.d(TAG, "doRemove() called with: memberNode.uid = [" +
            ConfMemberUtil.getMemberUid(memberNode) + "], changeRange = [" + changeRange + "] detachNode=" + detachNode);
        return changeRange;
    }

    private ChangeRange doAdjust2(SubscribedStream memberNode) {
        ChangeRange changeRange = operator.reorderNode(memberNode);
        Log.d(TAG, "doAdjust() called with: memberNode.uid = [" +
            ConfMemberUtil.getMemberUid(memberNode) + "], changeRange = [" + changeRange + "]");
        return changeRange;
    }

    private ChangeRange doSort2() {
        ChangeRange changeRange = operator.sortNodes();
        Log.d(TAG, "doSort() called with: changeRange = [" + changeRange + "]");
        return changeRange;
    }

    public enum OpType {
        Insert, Remove, Adjust, Sort
    }

    /**
     * Base op type. toString prints only the op type, which is what logMergedOps writes for each
     * op in a batch.
     */
    abstract static class Op {
        public final OpType opType;

        public Op(OpType opType) {
            this.opType = opType;
        }

        @Override
        public String toString() {
            return this.opType.toString();
        }
    }

    public static class SingleOp extends Op {
        public final SubscribedStream member;

        public SingleOp(OpType opType, SubscribedStream member) {
            super(opType);
            this.member = member;
        }
    }

    public static class BatchOp extends Op {
        public final List<SubscribedStream> members;

        public BatchOp(OpType opType, List<SubscribedStream> members) {
            super(opType);

            this.members = members;
        }
    }

    /**
     * A Remove op that also tells the manager whether to detach the node. Its type is always
     * Remove.
     */
    public static class DetachOp extends SingleOp {
        private final boolean detachNode;

        public DetachOp(SubscribedStream member, boolean detachNode) {
            super(OpType.Remove, member);

            this.detachNode = detachNode;
        }
    }
}

/*
 * Tracks the SubscribedStream nodes that belong to each conference member by storing a list in the
 * member's local extension map, and picks one of a member's nodes by score. add and remove keep
 * that list free of duplicates, and getScreenCastNode searches it by stream id. findBest instead
 * asks the session's MemberNodeManager for the member's nodes and keeps the highest-scoring one.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.ArrayList;
import java.util.List;

public class MemberNodes {

    protected static final String LIST_KEY = "member_node_list";

    public static void add(SubscribedStream node) {
        update(node, true);
    }


    public static void remove(SubscribedStream node) {
        update(node, false);
    }


    /**
     * Nodes without a member are ignored; the list is created and stored on first use, so later
     * reads under LIST_KEY see the same instance.
     */
    private static void update(SubscribedStream node, boolean add) {
        if (node == null) {
            return;
        }

        if (node.getMember() != null) {
            List<SubscribedStream> list = CastUtils.castOrNull(node.getMember().getLocalExtension().getAttribute(LIST_KEY), List.class);
            if (list == null) {
                list = new ArrayList<>();
                node.getMember().getLocalExtension().put(LIST_KEY, list);
            }
            if (add) {
                if (!list.contains(node)) {
                    list.add(node);
                }
            } else {
                list.remove(node);
            }
        }
    }


    /**
     * Returns null when the member is null or no list was ever stored; otherwise returns the
     * stored list itself.
     */
    public static List<SubscribedStream> getMemberNodes(ConfMember member) {
        if (member == null) {
            return null;
        }
        return CastUtils.castOrNull(member.getLocalExtension().getAttribute(LIST_KEY), List.class);
    }


    private static final String COMPAT_KEY = "compat_member_node";

    /**
     * Creates one SubscribedStream per member on the first call and stores it under COMPAT_KEY, so
     * later calls return that same node.
     */
    @Deprecated
    static SubscribedStream getCompatNode(IConfSession session, ConfMember member) {
        if (session == null || member == null) {
            return null;
        }
        SubscribedStream node = CastUtils.castOrNull(member.getLocalExtension().getAttribute(COMPAT_KEY), SubscribedStream.class);
        if (node == null) {
            node = new SubscribedStream(session, member, false);
            member.getLocalExtension().put(COMPAT_KEY, node);
        }
        return node;
    }


    public static SubscribedStream getScreenCastNode(ConfMember member) {
        List<SubscribedStream> nodeList = getMemberNodes(member);
        if (nodeList == null)
            return null;
        for (SubscribedStream node : nodeList) {
            if ("screen-cast".equals(node.getStreamId())) {
                return node;
            }
        }
        return null;
    }


    public interface NodeScorer {
        int score(SubscribedStream node);
    }


    public static SubscribedStream findBest(IConfSession session, ConfMember member, NodeScorer scorer) {
        if (session == null || member == null) {
            return null;
        }
        MemberNodeManager memberNodeManager = MemberNodeManager.getInstance(session);
        if (memberNodeManager == null) {
            return null;
        }
        List<SubscribedStream> nodes = memberNodeManager.getNodesOf(member);

        SubscribedStream result = null;
        // Starting at -1 lets any node scoring 0 or more win, and the strict comparison keeps the
        // first node among equal scores.
        int bestScore = -1;
        for (SubscribedStream node : nodes) {
            if (node == null) {
                continue;
            }

            int score = scorer.score(node);
            if (score > bestScore) {
                result = node;
                bestScore = score;
            }
        }
        return result;
    }

    public static class DefaultNodeScorer implements NodeScorer {

        @Override
        public int score(SubscribedStream node) {
            // The label check comes first, so a node labelled doc scores 3 whatever its stream id.
            if ("doc".equals(node.getLabel())) {
                return 3;
            } else if ("screen-cast".equals(node.getStreamId())) {
                return 2;
            } else if ("camera".equals(node.getStreamId())) {
                return 1;
            }
            return 0;
        }
    }
}

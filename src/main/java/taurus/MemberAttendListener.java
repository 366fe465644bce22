/*
 * Keeps a session's MemberNodeManager in step with attendance. When a member's attend state
 * changes, all of that member's stream nodes are removed or re-added according to accept, which
 * also serves as the manager's node filter. Member add and remove events are ignored.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

/**
 * 管理会议成员出席变化
 */
public class MemberAttendListener implements IConfSession.MemberListener, MemberNodeManager.NodeFilter{

    private final IConfSession session;

    public MemberAttendListener(IConfSession session){
        this.session = session;
    }

    @Override
    public void onMemberAdd(ConfMember conferenceMember) {

    }

    @Override
    public void onMemberRemove(ConfMember conferenceMember) {

    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent stateEvent) {
        if(stateEvent == null || stateEvent.getType() != ConfMember.StateType.Attend) return;

        MemberNodeManager manager = MemberNodeManager.getInstance(session);
        if(manager == null) return;

        List<SubscribedStream> nodes = manager.getNodesOf(stateEvent.getMember());
        if(nodes.isEmpty()) return;

        // The first node decides for all of them, because accept looks only at the node's member.
        boolean valid = this.accept(nodes.get(0));

        if(!valid){
            for(SubscribedStream node: nodes){
                manager.removeMemberNode(node, false);
            }
        }else{
            for(SubscribedStream node: nodes){
                manager.addMemberNode(node, false);
            }
        }
    }

    @Override
    public boolean accept(SubscribedStream node) {
        // Nodes with no member are rejected. The self member is always accepted; others are
        // accepted only when not in a non-active attend state.
        return node != null && node.getMember() != null && (node.getMember().isSelf() ||
                !ConfUtils3.isNotActiveAttend(node.getMember().getAttendState(), true));
    }
}

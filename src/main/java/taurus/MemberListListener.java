/*
 * Callback that receives a session's member list together with its pinned member.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

public interface MemberListListener {
    void onMembersChanged(IConfSession session, List<ConfMember> membs, ConfMember pinMember);
}

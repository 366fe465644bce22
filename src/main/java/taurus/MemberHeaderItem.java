/*
 * A header row of the member list (mention everyone, mention the listed members, mention a role,
 * select all), shown above the members.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;

public class MemberHeaderItem {

    private final MemberHeader memberHeader;

    public MemberHeaderItem(MemberHeader memberHeader) {
        this.memberHeader = memberHeader;
    }

    public MemberHeader getMemberHeader() {
        return memberHeader;
    }
}

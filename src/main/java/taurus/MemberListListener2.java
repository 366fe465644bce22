package taurus;

import java.util.ArrayList;

/**
 * 成员变化监听器
 */
public interface MemberListListener2 {

    /**
     * 成员变更通知回调
     *
     * @param memberList 当前成员列表
     */
    void onMemberChanged(ArrayList<String> memberList);
}

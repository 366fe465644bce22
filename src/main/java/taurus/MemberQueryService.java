/*
 * Declares an asynchronous member search: matching ConfMembers arrive as a list through Callback3,
 * narrowed by a Filter3.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;

import java.util.List;

public interface MemberQueryService extends MeetingComponent {
    /**
     * 搜索会议成员
     *
     * @param keyword 搜索条件
     * @param result 回调
     * @param filter 筛选
     */
    void queryMembers(String keyword, Callback3<List<ConfMember>> result, Filter3<ConfMember> filter);

}

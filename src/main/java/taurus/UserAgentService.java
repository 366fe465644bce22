/*
 * Declares a meeting component that subscribes to, messages, updates, resets and removes user
 * agents and seat or message addresses, each call reporting completion through a Callback3. It
 * also notifies registered listeners when a member's stream permission changes. ServiceHub maps
 * this interface to PermissionServiceImpl.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.UserAgent;

import java.util.List;
import java.util.Map;

public interface UserAgentService extends MeetingComponent {

    /**
     * c端sdk订阅talk服务sdk，以同步talk服务状态
     */
    void subscribeUserAgents(List<UserAgent> sessionIds, List<String> seatIds, Boolean builtin, Callback3 callback);

    /**
     * 向talk服务sdk发送msg
     */
    void sendToUserAgents(List<UserAgent> sessionIds, List<String> seatIds, Callback3 callback);

    /**
     * 向talk服务sdk发送msg
     */
    void sendToAddresses(List<String> msgAddrList, Callback3 callback);

    /**
     *向talk服务sdk发送msg
     */
    void sendWithHeaders(List<String> msgAddrList, boolean isBody, Map<String, String> headers, Callback3 callback);

    void removeUserAgents(List<UserAgent> sessionIds, List<String> seatIds, Callback3 callback);

    void removeAddresses(List<String> seatIds, Callback3 callback);

    void updateUserAgents(List<UserAgent> sessionIds, List<String> seatIds, Callback3 callback);

    void updateAddresses(List<String> seatIds, Callback3 callback);

    void resetUserAgents(List<UserAgent> sessionIds, List<String> seatIds, Callback3 callback);

    @Deprecated
    void resetAddresses(List<String> seatIds, Callback3 callback);

    void addMemberStreamListener(MemberStreamListener listener);

    void removeMemberStreamListener(MemberStreamListener listener);

    interface MemberStreamListener {

        /**
         * 成员的多条麦位流中任一一条流的权限发生变化时通知
         */
        void onTrackChanged(ConfMember confMember, String seatId, PermissionInfo memberPermission, PermissionInfo newMemberPermission);
    }
}

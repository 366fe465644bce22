/*
 * Lists the robots of a conversation: the members that the IM service marks as robots.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.List;

public class BotUserManager {

    private static final BotUserManager INSTANCE = new BotUserManager();

    public static BotUserManager getInstance() {
        return INSTANCE;
    }

    public void listBotUserByCid(String cid, final DataCallback<List<Member>> callback) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null || cid == null) {
            callback.onException("-1", "no conversation service");
            return;
        }
        service.listMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                List<Member> robots = new ArrayList<>();
                if (members != null) {
                    for (Member member : members) {
                        if (member != null && member.isRobot()) {
                            robots.add(member);
                        }
                    }
                }
                callback.onDataReceived(robots);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(List<Member> data, int progress) {
            }
        }, cid, 0, Integer.MAX_VALUE);
    }
}

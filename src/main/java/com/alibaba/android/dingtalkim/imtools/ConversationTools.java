/*
 * Builds the system messages that go with a group change (quit, owner transfer, removing members).
 * The message is a template text of the IM SDK's MessageBuilder: the template names the change,
 * its arguments are the nick of the user who makes it followed by the nicks of the users it
 * concerns. The built message is handed to the callback, which passes it on to the conversation
 * operation (quitSilent, updateOwner, removeMembers) as its notice.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactUtils;

public class ConversationTools {

    /** What the system message is built for; each purpose has its message template. */
    public enum BuildPurpose {
        quit("im_quit_group"),
        transmitConversation("im_transmit_group_owner"),
        removeMembers("im_remove_group_members");

        public final String template;

        BuildPurpose(String template) {
            this.template = template;
        }
    }

    private static final ConversationTools INSTANCE = new ConversationTools();

    public static ConversationTools getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the system message of a change of the group cid, made by operatorUid (scopeId is the
     * conversation's or organisation's numeric id), and hands it to the callback.
     */
    public void buildSystemMessage(String cid, long scopeId, long operatorUid, List<UserProfileObject> users,
                                   BuildPurpose purpose, Callback<Message> callback) {
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        if (builder == null || cid == null || purpose == null) {
            CallbackUtils.onException(callback, "-1", "cannot build system message");
            return;
        }
        List<String> args = new ArrayList<String>();
        args.add(ContactUtils.getCurrentNick2());
        if (users != null) {
            for (UserProfileObject user : users) {
                args.add(user.nick != null ? user.nick : String.valueOf(user.uid));
            }
        }
        Message message = builder.buildTextMessage(null, purpose.template, args);
        CallbackUtils.onSuccess(callback, message);
    }

    /** The same build under the name the member pages call it by. */
    public void buildSystemMessageAsync(String cid, long scopeId, long operatorUid, List<UserProfileObject> users,
                                        BuildPurpose purpose, Callback<Message> callback) {
        buildSystemMessage(cid, scopeId, operatorUid, users, purpose, callback);
    }
}

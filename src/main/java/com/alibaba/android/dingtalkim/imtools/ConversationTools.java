/*
 * Builds the system messages that go with a group change (quit, owner transfer, removing members).
 * The message is a template text of the IM SDK's MessageBuilder: the template names the change,
 * its arguments are the nick of the user who makes it followed by the nicks of the users it
 * concerns. The built message is handed to the callback, which passes it on to the conversation
 * operation (quitSilent, updateOwner, removeMembers) as its notice.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.utils.IMDialogUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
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

    /**
     * Adds the users of the profiles to the group cid (scopeId and operatorUid as for the system
     * messages; flag is passed by callers that mark the way the users were invited); the callback
     * gets the open ids the IM service added.
     */
    public void addMembers(String cid, long scopeId, long operatorUid, int flag, List<UserProfileObject> users,
                           Callback<List<Long>> callback) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null || cid == null) {
            CallbackUtils.onException(callback, "-1", "cannot add members");
            return;
        }
        List<Long> openIds = new ArrayList<Long>();
        if (users != null) {
            for (UserProfileObject user : users) {
                openIds.add(user.uid);
            }
        }
        service.addMembers(callback, cid, null, openIds.toArray(new Long[0]));
    }

    /** Tells the user that adding members failed: as a toast, or as a dialog to dismiss. */
    public void handleAddMembersError(Activity activity, String code, String reason,
                                      IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType) {
        String message = TextUtils.isEmpty(reason) ? code : reason;
        if (dialogType == IMDialogUtils.ADD_MEMBER_DIALOG_TYPE.ALERT_DIALOG && activity != null
                && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            ActivityUtils.showErrorToast(code, reason);
        }
    }

    /**
     * A group without an icon of its own shows its members' avatars; the IM server composes that
     * icon again when members leave, so after a removal the client has nothing to send.
     */
    public void updateGroupIcon(Conversation conversation, List<UserProfileObject> removedUsers, List<Long> removedUids,
                                boolean force) {
    }
}

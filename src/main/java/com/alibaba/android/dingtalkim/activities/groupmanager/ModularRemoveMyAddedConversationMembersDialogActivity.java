/*
 * Removes one member that the user added from a group (ConversationNavHook opens it for a single
 * candidate in "intent_key_uids" and none picked yet): asks to confirm with the member's nick in
 * the group, then removes them as ModularRemoveMyAddedConversationMembersActivity does. A refusal
 * or cancel closes the page.
 */
package com.alibaba.android.dingtalkim.activities.groupmanager;

import android.app.AlertDialog;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.activities.ConversationIntents;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

import java.util.Collections;
import java.util.List;

import taurus.ActivityUtils;
import taurus.R;

public class ModularRemoveMyAddedConversationMembersDialogActivity extends DingtalkBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Conversation conversation = ConversationIntents.get(getIntent());
        List<Long> uids = ModularRemoveMyAddedConversationMembersActivity.longs(getIntent().getSerializableExtra("intent_key_uids"));
        if (conversation == null || uids.isEmpty()) {
            finish();
            return;
        }
        final long uid = uids.get(0);
        conversation.getMembers(ConversationIntents.onMainThread(new ConversationIntents.Result<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                String nick = members == null ? null
                        : ModularRemoveMyAddedConversationMembersActivity.nicks(members).get(uid);
                confirm(conversation, uid, nick != null ? nick : String.valueOf(uid));
            }

            @Override
            public void onFailure(String code, String reason) {
                confirm(conversation, uid, String.valueOf(uid));
            }
        }));
    }

    private void confirm(final Conversation conversation, final long uid, String nick) {
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.remove_member, nick))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setPositiveButton(R.string.dt_im_remove_members_button, (dialog, which) ->
                        ModularRemoveMyAddedConversationMembersActivity.remove(this, conversation,
                                Collections.singletonList(uid)))
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}

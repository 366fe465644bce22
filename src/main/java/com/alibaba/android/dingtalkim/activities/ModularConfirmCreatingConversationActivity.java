/*
 * Confirms starting a group chat from a group's member list (ConversationNavigator.startGroupChat):
 * asks whether to start a new group chat with the members of the conversation that the intent
 * names, then creates it with those members (robots left out) and opens its chat. A refusal, a
 * cancel or a failure closes the page; a failure is shown in a toast.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.AlertDialog;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

public class ModularConfirmCreatingConversationActivity extends DingtalkBaseActivity {

    private Conversation source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = ConversationIntents.get(getIntent());
        if (source == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dt_im_confirm_create_group_tip, source.title()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setPositiveButton(R.string.home_menu_create_conv_tips, (dialog, which) -> create())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void create() {
        source.getMembers(ConversationIntents.onMainThread(new ConversationIntents.Result<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                List<Long> openIds = new ArrayList<>();
                if (members != null) {
                    for (Member member : members) {
                        if (member != null && member.user() != null && !member.isRobot()) {
                            openIds.add(member.user().openId());
                        }
                    }
                }
                createWith(openIds);
            }

            @Override
            public void onFailure(String code, String reason) {
                fail();
            }
        }));
    }

    private void createWith(List<Long> openIds) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null || openIds.isEmpty()) {
            fail();
            return;
        }
        service.createConversation(ConversationIntents.onMainThread(new ConversationIntents.Result<Conversation>() {
            @Override
            public void onSuccess(Conversation created) {
                if (created == null) {
                    fail();
                    return;
                }
                ConversationIntents.openChat(ModularConfirmCreatingConversationActivity.this, created);
                finish();
            }

            @Override
            public void onFailure(String code, String reason) {
                fail();
            }
        }), "", "", null, ConversationIntents.TYPE_GROUP, openIds.toArray(new Long[0]));
    }

    private void fail() {
        ToastUtil.show(this, getString(R.string.dt_im_operation_failed));
        finish();
    }
}

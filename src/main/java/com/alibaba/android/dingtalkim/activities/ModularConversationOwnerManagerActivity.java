/*
 * The group management page (OwnerManagePlugin opens it for the owner and the admins): mutes or
 * unmutes all members, and, for the owner ("intent_key_role_type" MASTER), disbands the group
 * after a confirmation. A failed call is shown in a toast and the switch goes back.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

import taurus.ActivityUtils;
import taurus.R;

public class ModularConversationOwnerManagerActivity extends DingtalkBaseActivity {

    private Conversation conversation;
    private Switch banWords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversation = ConversationIntents.get(getIntent());
        if (conversation == null) {
            finish();
            return;
        }
        setTitle(R.string.dt_conversation_manager_setting_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        banWords = new Switch(this);
        banWords.setText(R.string.dt_im_group_ban_words);
        banWords.setOnCheckedChangeListener(this::onBanWordsChanged);
        layout.addView(banWords);

        int role = getIntent().getIntExtra("intent_key_role_type", Member.RoleType.ORDINARY.typeValue());
        if (role == Member.RoleType.MASTER.typeValue()) {
            Button disband = new Button(this);
            disband.setText(R.string.conversation_ban);
            disband.setOnClickListener(v -> confirmDisband());
            layout.addView(disband);
        }
        setContentView(layout);
    }

    private void onBanWordsChanged(CompoundButton button, final boolean checked) {
        conversation.updateBanWords(checked, null, ConversationIntents.onMainThread(new ConversationIntents.Result<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(String code, String reason) {
                if (!ActivityUtils.isActivityValid(ModularConversationOwnerManagerActivity.this)) {
                    return;
                }
                ToastUtil.show(ModularConversationOwnerManagerActivity.this, getString(R.string.dt_im_operation_failed));
                // The listener is taken off while the switch goes back, so no second call is made.
                banWords.setOnCheckedChangeListener(null);
                banWords.setChecked(!checked);
                banWords.setOnCheckedChangeListener(ModularConversationOwnerManagerActivity.this::onBanWordsChanged);
            }
        }));
    }

    private void confirmDisband() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.conversation_disband_tip)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.conversation_disband_ok, (dialog, which) -> disband())
                .show();
    }

    private void disband() {
        conversation.disband(ConversationIntents.onMainThread(new ConversationIntents.Result<Void>() {
            @Override
            public void onSuccess(Void result) {
                finish();
            }

            @Override
            public void onFailure(String code, String reason) {
                if (ActivityUtils.isActivityValid(ModularConversationOwnerManagerActivity.this)) {
                    ToastUtil.show(ModularConversationOwnerManagerActivity.this, getString(R.string.dt_im_operation_failed));
                }
            }
        }));
    }
}

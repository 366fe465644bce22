/*
 * The forward page (ConversationNavHook's forward link, IMInterface.nav2MsgForwardPage): lists the
 * user's conversations and sends the text to the one tapped, as a new text message. The text is
 * the shared text (Intent.EXTRA_TEXT) or the text of the forwarded "message" extra; files and
 * pictures that another app shares go to the share flow (ShareIntentHandler), which picks the
 * chats. The flow is recorded through ForwardStatisticImpl: started when the page opens, finished
 * when the send succeeds or fails, cancelled when the page closes without a send. In the pick mode
 * ("intent_key_pick_conv_choose_mode" 1, IMServiceImpl.chooseConversation) nothing is sent: the
 * tapped conversation's id goes back with the caller's "intent_key_menu_seed" in a local
 * "com.workapp.conversation.FORWARD" broadcast.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.R;
import taurus.ShareActivityHolder;
import taurus.ShareIntentHandler;
import taurus.ShareUtils;

public class ModularMsgForwardActivity extends DingtalkBaseActivity {

    private final List<Conversation> conversations = new ArrayList<>();
    private final ForwardStatisticImpl statistic = new ForwardStatisticImpl();
    private ArrayAdapter<String> adapter;
    private String text;
    private boolean pickMode;
    private boolean sending;
    private boolean done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickMode = getIntent().getIntExtra("intent_key_pick_conv_choose_mode", 0) == 1;
        if (!pickMode && !ShareUtils.getSharedUris(getIntent()).isEmpty()) {
            // Files or pictures another app shares: the share flow picks the chats and sends them.
            new ShareIntentHandler(new ShareActivityHolder(this)).handleIntent(getIntent());
            finish();
            return;
        }
        if (!pickMode) {
            text = forwardedText(getIntent());
            if (TextUtils.isEmpty(text)) {
                finish();
                return;
            }
            statistic.recordStart();
        }
        setTitle(R.string.dt_im_forward_to_chat);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (pickMode) {
                pick(conversations.get(position));
            } else {
                send(conversations.get(position));
            }
        });
        setContentView(listView);

        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service != null) {
            service.listConversations(ConversationIntents.onMainThread(new ConversationIntents.Result<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> result) {
                    showConversations(result);
                }

                @Override
                public void onFailure(String code, String reason) {
                }
            }));
        }
    }

    private static String forwardedText(Intent intent) {
        String shared = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(shared)) {
            return shared;
        }
        Object extra = intent.getSerializableExtra("message");
        if (extra instanceof Message) {
            MessageContent content = ((Message) extra).messageContent();
            if (content instanceof MessageContent.TextContent) {
                return ((MessageContent.TextContent) content).text();
            }
        }
        return null;
    }

    private void showConversations(List<Conversation> result) {
        if (!ActivityUtils.isActivityValid(this) || result == null) {
            return;
        }
        conversations.clear();
        adapter.clear();
        for (Conversation conversation : result) {
            if (conversation != null && conversation.status() == Conversation.ConversationStatus.NORMAL) {
                conversations.add(conversation);
                adapter.add(conversation.title());
            }
        }
    }

    private void pick(Conversation conversation) {
        Intent picked = new Intent("com.workapp.conversation.FORWARD");
        picked.putExtra("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
        picked.putExtra("conversation_id", conversation.conversationId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(picked);
        finish();
    }

    /** Sends once: taps while a send is under way are ignored. */
    private void send(Conversation conversation) {
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        if (sending || builder == null) {
            return;
        }
        sending = true;
        Message message = builder.buildTextMessage(text);
        message.sendTo(conversation, null, ConversationIntents.onMainThread(new ConversationIntents.Result<Message>() {
            @Override
            public void onSuccess(Message sent) {
                done = true;
                statistic.recordFinish();
                ToastUtil.show(ModularMsgForwardActivity.this, getString(R.string.dt_im_forward_sent));
                finish();
            }

            @Override
            public void onFailure(String code, String reason) {
                done = true;
                statistic.recordError(code == null ? "" : code);
                statistic.recordFinish();
                ToastUtil.show(ModularMsgForwardActivity.this, getString(R.string.dt_im_operation_failed));
                finish();
            }
        }));
    }

    @Override
    public void onDestroy() {
        if (text != null && !done) {
            statistic.recordCancel();
        }
        super.onDestroy();
    }
}

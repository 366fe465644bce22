/*
 * The chat page that conversation links open (ConversationNavHook, the message tab): it takes its
 * conversation from the "conversation" extra, or looks it up by "conversation_id", fills the chat
 * caches (the peer's burn-chat permission, the group's member nicks) and hosts the chat plug-ins:
 * - rows: the latest messages, and those the IM engine adds to the conversation while the page is
 *   open; each message is shown by the processor that ChatMessageProcessorManager picks for it, in
 *   the processor's layout, with its content model's text; an own message tells whether it was not
 *   sent, or how many have not read it, and a tap on that runs the unread-click plug-ins
 *   (im_chat_msg_unread_container); a loaded page of messages is reported to the message audit;
 * - input: the text is checked by the pre-send plug-in (chat_text_preSend_check_slot of
 *   im_chat_page_container) and sent through the IM engine, as a reply while a message is quoted;
 *   the emotion panel writes the picked emotion into the input; an "@" typed in a group opens its
 *   member page (im_chat_navigator_slot) to pick whom to mention, and the text carries them;
 * - voice: where the IM config lets it record (im_is_audio_record_enable), the voice button records
 *   through the audio recorder and a second tap sends the voice;
 * - the "+" panel: the entries of the im_conversation container's plug-ins (im_conversation_plus,
 *   then the group or single chat's add-app slot); what they start comes back here (a taken
 *   picture, picked files, the contacts picked for a name card) and is sent;
 * - a tap on a merged-forward card opens its messages, on a picture its preview, on a location its
 *   map, on a name card the person's profile, on a voice plays it, on a video hands it to the player;
 * - long-press: the menu plug-ins of the im_message container (im_chat_menu_slot_list) build the
 *   entries, the message's processor trims them, MessageMenuPopup shows them and the plug-in that
 *   made the picked entry runs it; its multi-select entry starts a selection that taps on rows
 *   change, with a bar of the bottom menu (im_chat_bottom_menu_container) whose delete entry removes
 *   the selected messages;
 * - the title menus (im_chat_title_menu_slot: call, settings) and the watermark
 *   (chat_watermark_container) of the conversation.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkim.base.IMBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.android.dingtalk.common.multimedia.record.RecordError;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.taurus.R;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpMap;
import com.alibaba.taurus.android.location.openapi.model.LocationParams;
import com.alibaba.taurus.im.combinemsg.CombineMessageDetailActivity;
import com.alibaba.taurus.im.base.model.share.AudioModel;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.impl.LocalMultiContent;
import com.alibaba.wukong.im.impl.LocalReplyContent;
import com.alibaba.wukong.im.impl.MessageBuilderImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AccountProvider;
import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.AudioRecordListener;
import taurus.AudioRecordManager;
import taurus.BaseChatAddPlugin;
import taurus.BaseChatMenu;
import taurus.BaseChatPlugin;
import taurus.BaseMessageMenuPlugin;
import taurus.CameraChatEntry;
import taurus.ChatActionSheetEntry;
import taurus.ChatActionSink;
import taurus.ChatCacheManager;
import taurus.ChatContext;
import taurus.ChatHelper;
import taurus.ChatMenuList;
import taurus.ChatMessageProcessorManager;
import taurus.CheckResult;
import taurus.ConditionEvaluator;
import taurus.ConfigManager3;
import taurus.ConfigManager4;
import taurus.ConfigReader;
import taurus.ConversationConverter;
import taurus.ConversationUtils;
import taurus.DeleteBottomMenu;
import taurus.EmotionPackManager;
import taurus.EmotionPackMetaInfo;
import taurus.ImConfigKeys;
import taurus.ImagePreviewNav;
import taurus.LocationContainer;
import taurus.MenuAction;
import taurus.MenuAction2;
import taurus.MessageAuditManager;
import taurus.MessageBuilderUtil;
import taurus.MessageMenuPopup;
import taurus.MessageProcessor;
import taurus.MessageItemModel;
import taurus.MessageUtils;
import taurus.MessageWatermarkPlugin;
import taurus.PageNavigatorPlugin;
import taurus.PageRange;
import taurus.PreSendPlugin;
import taurus.RawConfig;
import taurus.StatusResult;
import taurus.VideoLauncher;

public class ModularChatMsgActivity extends ChatMsgBaseActivity implements ChatContext, ChatActionSink,
        ConditionEvaluator {

    /** Content type of a merged-forward card (MergeForwardMessageProcessorPlugin). */
    private static final int TYPE_MERGE_FORWARD = 6005;
    /** ImagePreviewSource type of a picture given by its address. */
    private static final int SOURCE_URL = 2;
    private static final int TYPE_NAME_CARD = IMInterface.SendMessageObject.MSG_CONTENT_TYPE_NAMECARD;
    /** How many of the latest messages the page lists when it opens. */
    private static final int PAGE_SIZE = 20;
    /** The local broadcast in which the file page hands back the files picked for this chat. */
    private static final String ACTION_FILES_PICKED = "com.alibaba.taurus.im.chat.files.picked";
    /** The contact picker's answer, which the name-card entry asks for under NAME_CARD. */
    private static final String ACTION_PEOPLE_PICKED = "com.workapp.choose.people.from.contact";
    private static final String NAME_CARD = "ACTIVITY_IDENTIFY_NAME_CARD";
    /** The group member page's answer, which the @ of the input asks for under MENTION. */
    private static final String ACTION_MEMBERS_PICKED = "com.workapp.choose.people.from.group.member";
    private static final String MENTION = "ACTIVITY_IDENTIFY_AT";

    private Conversation conversation;
    private final MessageListAdapter adapter = new MessageListAdapter();
    private final ChatMessageProcessorManager processors = new ChatMessageProcessorManager();
    private EditText input;
    private GridView plusPanel;
    private EmotionGridView emotionPanel;
    private PreSendPlugin preSendCheck;
    /** The message the next text replies to, while one is quoted. */
    private Message quoted;
    private final List<ChatActionSheetEntry> plusEntries = new ArrayList<>();
    /** The members mentioned in the input (uid to the name written after its "@"), until it is sent. */
    private final Map<Long, String> mentions = new HashMap<>();
    /** Tells this page's member picks from another chat's. */
    private final String atSeed = String.valueOf(System.identityHashCode(this));
    /** The voice being recorded, and the one playing. */
    private AudioRecordManager voiceRecorder;
    private MediaPlayer voicePlayer;

    private final BroadcastReceiver filesPicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            ArrayList<Uri> files = intent.getParcelableArrayListExtra("choose_files_uris");
            if (files == null) {
                return;
            }
            for (Uri uri : files) {
                File file = new File(uri.getPath());
                FileModel model = new FileModel();
                model.fileName = file.getName();
                model.path = file.getAbsolutePath();
                model.size = file.length();
                send(MessageBuilderUtil.buildMessage(model));
            }
        }
    };

    /** Sends a name card (content type 600) of each contact picked for the name-card entry. */
    private final BroadcastReceiver peoplePicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
            if (!NAME_CARD.equals(intent.getStringExtra("activity_identify")) || users == null) {
                return;
            }
            MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
            for (UserIdentityObject user : users) {
                Map<String, String> card = new HashMap<>();
                card.put("uid", String.valueOf(user.uid));
                card.put("name", user.displayName != null ? user.displayName : user.nick);
                List<MessageContent> parts = new ArrayList<>();
                parts.add(builder.buildCustomMessageContent(TYPE_NAME_CARD, TYPE_NAME_CARD, null, 0, card));
                send(builder.buildMessage(new LocalMultiContent(TYPE_NAME_CARD, parts)));
            }
        }
    };

    /** Writes the name of each member picked to mention after the "@" that asked for them. */
    private final BroadcastReceiver membersPicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
            if (!MENTION.equals(intent.getStringExtra("activity_identify"))
                    || !atSeed.equals(intent.getStringExtra("intent_key_at_seed")) || users == null) {
                return;
            }
            StringBuilder names = new StringBuilder();
            for (UserIdentityObject user : users) {
                String name = user.displayName != null ? user.displayName : user.nick;
                mentions.put(user.uid, name);
                names.append(names.length() == 0 ? "" : "@").append(name).append(' ');
            }
            input.getText().insert(input.getSelectionStart(), names);
        }
    };

    /** Shows the messages the IM engine adds to this conversation (received, or sent from elsewhere). */
    private final MessageListener newMessages = new MessageListener() {
        @Override
        public void onAdded(List<Message> messages, DataType dataType) {
            runOnUiThread(() -> {
                for (Message message : messages) {
                    if (conversation != null && message.conversation() != null && conversation.conversationId()
                            .equals(message.conversation().conversationId()) && !adapter.messages.contains(message)) {
                        adapter.add(message);
                    }
                }
            });
        }

        @Override
        public void onRemoved(List<Message> messages) {
            runOnUiThread(() -> {
                if (conversation != null) {
                    loadMessages();
                }
            });
        }

        @Override
        public void onChanged(List<Message> messages) {
            runOnUiThread(adapter::notifyDataSetChanged);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_msg);
        hideToolbar();
        ListView listView = findViewById(R.id.chat_msg_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (adapter.multiSelect) {
                adapter.toggleSelected(adapter.getItem(position));
            } else {
                openMessage(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener((parent, row, position, id) -> {
            showMessageMenu(adapter.getItem(position), row);
            return true;
        });
        input = findViewById(R.id.chat_input_et);
        plusPanel = findViewById(R.id.chat_plus_panel);
        emotionPanel = findViewById(R.id.chat_emotion_panel);
        findViewById(R.id.chat_send_btn).setOnClickListener(v -> sendText());
        findViewById(R.id.chat_voice_btn).setOnClickListener(v -> recordVoice((Button) v));
        findViewById(R.id.chat_plus_btn).setOnClickListener(v -> togglePanel(plusPanel, emotionPanel));
        findViewById(R.id.chat_emotion_btn).setOnClickListener(v -> togglePanel(emotionPanel, plusPanel));
        findViewById(R.id.chat_quote_cancel).setOnClickListener(v -> quoteMessage(null));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@') {
                    pickMention();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (preSendCheck != null) {
                    preSendCheck.truncateToLimit(editable);
                }
            }
        });
        showEmotions();
        LocalBroadcastManager.getInstance(this).registerReceiver(peoplePicked, new IntentFilter(ACTION_PEOPLE_PICKED));
        LocalBroadcastManager.getInstance(this).registerReceiver(membersPicked, new IntentFilter(ACTION_MEMBERS_PICKED));
        IMEngine.getIMService(MessageService.class).addMessageListener(newMessages);

        Object extra = getIntent().getSerializableExtra("conversation");
        if (extra instanceof Conversation) {
            onConversation((Conversation) extra);
            return;
        }
        String cid = getIntent().getStringExtra("conversation_id");
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (cid == null || service == null) {
            finish();
            return;
        }
        service.getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                if (result == null) {
                    finish();
                } else {
                    onConversation(result);
                }
            }

            @Override
            public void onException(String code, String reason) {
                finish();
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, cid);
    }

    private void onConversation(Conversation conversation) {
        this.conversation = conversation;
        ((TextView) findViewById(R.id.chat_title_tv)).setText(conversation.title());
        setTitle(conversation.title());
        ChatCacheManager.getInstance().initBurnPermissionCache(conversation);
        ChatCacheManager.getInstance().initMembersMemoryCache(this, conversation);
        preSendCheck = ConfigReader.getSlot(config("im_chat_page_container"), "chat_text_preSend_check_slot", this, "",
                PreSendPlugin.class, false);
        if (preSendCheck != null) {
            preSendCheck.setConversation(conversation);
        }
        MessageWatermarkPlugin watermark = ConfigReader.getSlot(config("chat_watermark_container"), "chat_watermark_slot",
                this, "", MessageWatermarkPlugin.class, false);
        if (watermark != null) {
            watermark.bindConversation(ConversationConverter.convert(conversation));
            watermark.showWatermark(this, findViewById(R.id.chat_watermark_view));
        }
        showTitleMenus();
        showPlusEntries();
        loadMessages();
    }

    private static RawConfig config(String name) {
        ConfigManager3 configs = ConfigManager3.getInstance();
        return configs == null ? null : configs.getActionFor(name);
    }

    /** Lists the latest messages, keeping the own messages that were not sent yet at the end. */
    private void loadMessages() {
        conversation.listPreviousMessages(null, false, PAGE_SIZE, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (ActivityUtils.isAlive(ModularChatMsgActivity.this) && messages != null) {
                    adapter.setMessages(messages);
                    reportPage(messages);
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
            }
        });
    }

    private void reportPage(List<Message> messages) {
        if (messages.isEmpty()) {
            return;
        }
        PageRange range = new PageRange();
        range.startOffset = messages.get(0).messageId();
        range.endOffset = messages.get(messages.size() - 1).messageId();
        List<PageRange> ranges = new ArrayList<>();
        ranges.add(range);
        MessageAuditManager.getInstance().reportPages(conversation.conversationId(), ranges, true);
    }

    /** The chat's conditions for its plug-in lists. */
    @Override
    public boolean evaluateCondition(String functionName, String[] args) throws ConditionFunctionNotFoundException {
        switch (functionName) {
            case "isBurnChat":
                return conversation != null && conversation.tag() == 4L
                        || getIntent().getBooleanExtra(IMBaseConsts.INTENT_IS_BURN_CHAT, false);
            case "isGroupChat":
                return conversation != null && conversation.type() == ConversationIntents.TYPE_GROUP;
            case "isSingleChat":
                return conversation != null && conversation.type() == 1;
            default:
                throw new ConditionFunctionNotFoundException();
        }
    }

    /**
     * Opens what a message holds: a merged-forward card's messages, a picture, a location's map, a card's person,
     * a link card's page.
     */
    private void openMessage(Message message) {
        MessageContent content = message.messageContent();
        if (content == null) {
            return;
        }
        if (content.type() == TYPE_MERGE_FORWARD) {
            CombineMessageDetailActivity.start(this, conversation.conversationId(), String.valueOf(message.messageId()));
        } else if (content instanceof MessageContent.ImageContent) {
            new ImagePreviewNav.Builder(this).setSources(Collections.singletonList(ImagePreviewSource.obtain(
                    SOURCE_URL, ((MessageContent.ImageContent) content).url()))).build().show();
        } else if (content instanceof MessageContent.AudioContent) {
            playVoice(((MessageContent.AudioContent) content).url());
        } else if (content instanceof MessageContent.VideoContent) {
            VideoLauncher.launch(this, message, ((MessageContent.VideoContent) content).url(), VideoPlayerBizTypeEnum.CHAT);
        } else if (content.type() == TYPE_NAME_CARD && content instanceof MessageContent.MultiMessageContent) {
            MessageContent card = ((MessageContent.MultiMessageContent) content).contents().get(0);
            String uid = card instanceof MessageContent.CustomMessageContent
                    ? ((MessageContent.CustomMessageContent) card).extension().get("uid") : null;
            if (uid != null && uid.matches("\\d+")) {
                ContactInterface.getInterfaceImpl().navToUserProfile(this, Long.parseLong(uid));
            }
        } else if (content.type() == MessageBuilderImpl.TYPE_GEO && content instanceof MessageContent.CustomMessageContent) {
            Map<String, String> place = ((MessageContent.CustomMessageContent) content).extension();
            EpMap map = new LocationContainer().getMap();
            if (map != null && map.isPluginAvailable(this)) {
                map.navToViewLocationPage(new LocationParams.Builder().withLocationName(place.get("locationName"))
                        .withCoordinates(parse(place.get("latitude")), parse(place.get("longitude"))).build());
            }
        } else if (content instanceof MessageContent.LinkedContent) {
            AppContextHolder.getInstance().getNavigator().openUrl(this, ((MessageContent.LinkedContent) content).url());
        }
    }

    private static Double parse(String number) {
        try {
            return number == null ? null : Double.valueOf(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------- input ----------

    private void togglePanel(View panel, View other) {
        other.setVisibility(View.GONE);
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Fills the emotion panel with the default emotion pack; a picked emotion goes into the input. */
    private void showEmotions() {
        EmotionPackMetaInfo pack = EmotionPackManager.getInstance().getDefaultPackMetaInfo();
        final List<EmotionGridView.EmotionGridItemModel> emotions = pack == null || pack.emotionModels == null
                ? new ArrayList<>() : pack.emotionModels;
        List<String> keys = new ArrayList<>();
        for (EmotionGridView.EmotionGridItemModel emotion : emotions) {
            keys.add(ChatHelper.getEmotionText(emotion));
        }
        emotionPanel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, keys));
        emotionPanel.setOnItemClickListener((parent, view, position, id) ->
                input.getText().insert(input.getSelectionStart(), keys.get(position)));
    }

    private void sendText() {
        String text = input.getText().toString();
        if (conversation == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (preSendCheck != null) {
            CheckResult result = preSendCheck.checkText(text);
            if (result != null && !result.passed) {
                Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        // a mention stands in the text as "@" and the member's uid, whose name the map gives
        Map<Long, String> atOpenIds = new HashMap<>();
        for (Map.Entry<Long, String> mention : mentions.entrySet()) {
            if (quoted == null && text.contains("@" + mention.getValue())) {
                text = text.replace("@" + mention.getValue(), "@" + mention.getKey());
                atOpenIds.put(mention.getKey(), mention.getValue());
            }
        }
        mentions.clear();
        Message message = quoted != null ? builder.buildMessage(new LocalReplyContent(text, quoted))
                : atOpenIds.isEmpty() ? builder.buildTextMessage(text) : builder.buildTextMessage(text, atOpenIds);
        input.setText("");
        quoteMessage(null);
        send(message);
    }

    /** Sends an own message of this chat through the IM engine; its row shows how the send went. */
    private void send(Message message) {
        if (message == null || conversation == null) {
            return;
        }
        IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, AccountProvider.currentUserId(), null);
        adapter.add(message);
        message.sendTo(conversation, null, ConversationIntents.onMainThread(new ConversationIntents.Result<Message>() {
            @Override
            public void onSuccess(Message result) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code, String reason) {
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void quoteMessage(Message message) {
        quoted = message;
        findViewById(R.id.chat_quote_bar).setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            ((TextView) findViewById(R.id.chat_quote_text)).setText(adapter.textOf(message));
            input.requestFocus();
        }
    }

    /** In a group, opens its member page (the im_chat_navigator_slot plug-in) to pick whom to mention. */
    private void pickMention() {
        if (conversation == null || conversation.type() != ConversationIntents.TYPE_GROUP) {
            return;
        }
        PageNavigatorPlugin navigator = ConfigReader.getSlot(config("im_chat_page_container"), "im_chat_navigator_slot",
                this, "", PageNavigatorPlugin.class, false);
        if (navigator != null) {
            Bundle bundle = new Bundle();
            bundle.putString("conversation_id", conversation.conversationId());
            bundle.putString("activity_identify", MENTION);
            bundle.putString("intent_key_at_seed", atSeed);
            navigator.openGroupMemberPage(this, bundle);
        }
    }

    // ---------- voice ----------

    /** Starts recording a voice where the IM config allows it; a second tap stops it, and the voice is sent. */
    private void recordVoice(Button button) {
        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
            voiceRecorder = null;
            button.setText(R.string.chat_voice);
            return;
        }
        StatusResult allowed = ConfigManager4.INSTANCE.getResult(ImConfigKeys.AUDIO_RECORD_ENABLE, true);
        if (!allowed.success) {
            Toast.makeText(this, allowed.message, Toast.LENGTH_SHORT).show();
            return;
        }
        voiceRecorder = new AudioRecordManager(Collections.singletonList(new AudioRecordListener() {
            @Override
            public void onStart(String path) {
            }

            @Override
            public void onPause(long duration) {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onStop(String path, long duration) {
                AudioModel voice = new AudioModel();
                voice.path = path;
                runOnUiThread(() -> {
                    if (ActivityUtils.isAlive(ModularChatMsgActivity.this)) {
                        send(MessageBuilderUtil.buildMessage(voice));
                    }
                });
            }

            @Override
            public void onFrameRecorded(boolean isLastFrame, int sequence, byte[] data) {
            }

            @Override
            public void onError(RecordError error) {
                runOnUiThread(() -> {
                    voiceRecorder = null;
                    button.setText(R.string.chat_voice);
                    Toast.makeText(ModularChatMsgActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void notifySampleResult(long duration, List<Integer> levels) {
            }
        }));
        button.setText(R.string.send);
        voiceRecorder.requestRecordPermission(this, 0);
    }

    private void playVoice(String url) {
        stopVoice();
        MediaPlayer player = new MediaPlayer();
        voicePlayer = player;
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> stopVoice());
        player.setOnErrorListener((mp, what, extra) -> {
            stopVoice();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stopVoice();
        }
    }

    private void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    // ---------- the "+" panel ----------

    private void showPlusEntries() {
        RawConfig config = config("im_conversation");
        List<BaseChatAddPlugin> plugins = new ArrayList<>();
        List<BaseChatAddPlugin> listed = ConfigReader.getPluginList(config, "im_conversation_plus", this, "",
                BaseChatAddPlugin.class);
        if (listed != null) {
            plugins.addAll(listed);
        }
        BaseChatAddPlugin app = ConfigReader.getSlot(config, conversation.type() == ConversationIntents.TYPE_GROUP
                ? "im_chat_add_app_slot" : "im_single_chat_add_app_slot", this, "", BaseChatAddPlugin.class, false);
        if (app != null) {
            plugins.add(app);
        }
        plusEntries.clear();
        List<String> titles = new ArrayList<>();
        for (BaseChatAddPlugin plugin : plugins) {
            List<ChatActionSheetEntry> entries = plugin.getActionSheets(this, this);
            for (ChatActionSheetEntry entry : entries == null ? new ArrayList<ChatActionSheetEntry>() : entries) {
                if (entry.isVisible()) {
                    plusEntries.add(entry);
                    titles.add(entry.getTitle());
                }
            }
        }
        plusPanel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        plusPanel.setOnItemClickListener((parent, view, position, id) -> {
            ChatActionSheetEntry entry = plusEntries.get(position);
            if (entry.isEnabled() && entry.getClickListener() != null) {
                plusPanel.setVisibility(View.GONE);
                entry.getClickListener().onClick(view);
            }
        });
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public String getConversationID() {
        return conversation == null ? null : conversation.conversationId();
    }

    @Override
    public String getCorpId() {
        return ConversationUtils.getCorpId(conversation);
    }

    /** Lets the user pick local files with the file page; they come back in ACTION_FILES_PICKED. */
    @Override
    public void pickLocalFile() {
        LocalBroadcastManager.getInstance(this).registerReceiver(filesPicked, new IntentFilter(ACTION_FILES_PICKED));
        NavigatorInterface.getInterfaceImpl().nav2FilePage(this, getPackageName(), ACTION_FILES_PICKED, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CameraChatEntry.REQUEST_TAKE_PICTURE || resultCode != RESULT_OK || data == null
                || !(data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        // The camera hands back its picture as the "data" bitmap: it is sent from a file of the cache.
        File picture = new File(getCacheDir(), "chat_picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        ImageModel image = new ImageModel();
        image.path = picture.getAbsolutePath();
        image.picSize = picture.length();
        send(MessageBuilderUtil.buildMessage(image));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(filesPicked);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(peoplePicked);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(membersPicked);
        stopVoice();
        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
            voiceRecorder = null;
        }
        IMEngine.getIMService(MessageService.class).removeMessageListener(newMessages);
    }

    // ---------- long-press menu ----------

    private List<BaseMessageMenuPlugin> menuPlugins() {
        List<BaseMessageMenuPlugin> plugins = new ArrayList<>();
        List<ChatMenuList> lists = ConfigReader.getPluginList(config("im_message"), "im_chat_menu_slot_list", this, "",
                ChatMenuList.class);
        for (ChatMenuList list : lists == null ? new ArrayList<ChatMenuList>() : lists) {
            plugins.addAll(list.getMenuPlugins());
        }
        return plugins;
    }

    private void showMessageMenu(final Message message, View row) {
        final List<BaseMessageMenuPlugin> plugins = menuPlugins();
        List<MenuAction> menus = new ArrayList<>();
        for (BaseMessageMenuPlugin plugin : plugins) {
            MenuAction menu = plugin.getMenu(this, conversation, message);
            if (menu != null && !menus.contains(menu)) {
                menus.add(menu);
            }
        }
        MessageProcessor processor = processors.getProcessor(message);
        if (processor != null) {
            List<MenuAction> trimmed = processor.updateMenus(message, menus);
            menus = trimmed == null ? menus : trimmed;
        }
        if (menus.isEmpty()) {
            return;
        }
        MessageMenuPopup popup = new MessageMenuPopup(this, message, null, picked -> {
            for (BaseMessageMenuPlugin plugin : plugins) {
                MenuAction2 action = plugin.getMenuHandler(picked);
                if (action != null) {
                    action.handle(this, conversation, message, message.messageId(), this, picked);
                    loadMessages();
                    return;
                }
            }
        });
        popup.setMenuActions(menus);
        popup.showAsDropDown(row);
    }

    @Override
    public void startMultiSelect(Message message) {
        adapter.startMultiSelect(message);
        LinearLayout bar = findViewById(R.id.chat_multi_select_bar);
        bar.removeAllViews();
        List<Object> menus = ConfigReader.getPluginList(config("im_chat_bottom_menu_container"), "bottomMenu", this, "",
                Object.class);
        for (Object menu : menus == null ? new ArrayList<>() : menus) {
            if (menu instanceof DeleteBottomMenu) {
                addBarEntry(bar, R.string.chat_menu_delete, v -> {
                    Long[] ids = new Long[adapter.selected.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = adapter.selected.get(i).messageId();
                    }
                    IMEngine.getIMService(MessageService.class).removeMessages(null, conversation.conversationId(), ids);
                    endMultiSelect();
                    loadMessages();
                });
            }
        }
        addBarEntry(bar, R.string.cancel, v -> endMultiSelect());
        bar.setVisibility(View.VISIBLE);
    }

    private void addBarEntry(LinearLayout bar, int title, View.OnClickListener listener) {
        Button entry = new Button(this);
        entry.setText(title);
        entry.setOnClickListener(listener);
        bar.addView(entry);
    }

    private void endMultiSelect() {
        adapter.multiSelect = false;
        adapter.selected.clear();
        adapter.notifyDataSetChanged();
        findViewById(R.id.chat_multi_select_bar).setVisibility(View.GONE);
    }

    // ---------- title menus ----------

    private void showTitleMenus() {
        LinearLayout bar = findViewById(R.id.chat_title_menus);
        bar.removeAllViews();
        List<BaseChatMenu> menus = ConfigReader.getPluginList(config("im_chat_title_menu_container"),
                "im_chat_title_menu_slot", this, "", BaseChatMenu.class);
        BaseChatMenu.BindContext context = new BaseChatMenu.BindContext();
        context.activity = this;
        context.conversation = conversation;
        for (final BaseChatMenu menu : menus == null ? new ArrayList<BaseChatMenu>() : menus) {
            menu.bindContext(context);
            if (!menu.isVisible()) {
                continue;
            }
            MenuObject object = menu.getMenuObject();
            TextView item = new TextView(this);
            item.setText(object == null ? null : object.title);
            item.setPadding(ActivityUtils.dp2px(this, 8), 0, ActivityUtils.dp2px(this, 8), 0);
            item.setOnClickListener(v -> menu.onClick(this));
            bar.addView(item);
        }
    }

    @Override
    public ChatMsgListAdapter getChatAdapter() {
        return adapter;
    }

    /** The page's message rows, oldest first, with the own messages not sent yet kept at the end. */
    private class MessageListAdapter extends ChatMsgListAdapter {

        private final List<Message> messages = new ArrayList<>();
        private final List<Message> selected = new ArrayList<>();
        private boolean multiSelect;

        void setMessages(List<Message> list) {
            List<Message> pending = new ArrayList<>();
            for (Message message : messages) {
                if (message.status() != Message.MessageStatus.SENT && !list.contains(message)) {
                    pending.add(message);
                }
            }
            messages.clear();
            messages.addAll(list);
            messages.addAll(pending);
            notifyDataSetChanged();
        }

        void add(Message message) {
            messages.add(message);
            notifyDataSetChanged();
        }

        void startMultiSelect(Message message) {
            multiSelect = true;
            selected.clear();
            selected.add(message);
            notifyDataSetChanged();
        }

        void toggleSelected(Message message) {
            if (!selected.remove(message)) {
                selected.add(message);
            }
            notifyDataSetChanged();
        }

        @Override
        public Message findItem(Message message) {
            if (message == null) {
                return null;
            }
            for (Message item : messages) {
                if (item.messageId() == message.messageId()) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).messageId();
        }

        /** The text the message's processor shows for it; a message no processor takes shows its text, if any. */
        CharSequence textOf(Message message) {
            MessageProcessor processor = processors.getProcessor(message);
            if (processor == null) {
                MessageContent content = message.messageContent();
                return content instanceof MessageContent.TextContent ? ((MessageContent.TextContent) content).text() : "";
            }
            MessageItemModel model = processor.buildContentInfo(message);
            if (model != null && !TextUtils.isEmpty(model.getText())) {
                return model.getText();
            }
            if (model != null && !TextUtils.isEmpty(model.getSummary())) {
                return model.getSummary();
            }
            return processor.getSummary(message);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            MessageProcessor processor = processors.getProcessor(message);
            boolean outgoing = MessageUtils.isOutgoing(message);
            int layout = processor == null ? 0 : processor.getLayoutRes(message);
            if (layout == 0) {
                layout = outgoing ? R.layout.chatting_item_to_text : R.layout.chatting_item_from_text;
            }
            View row = convertView;
            if (row == null || !Integer.valueOf(layout).equals(row.getTag())) {
                row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                row.setTag(layout);
            }
            ((TextView) row.findViewById(R.id.chatting_content_tv)).setText(textOf(message));
            row.setActivated(multiSelect && selected.contains(message));
            TextView status = row.findViewById(R.id.chatting_status_tv);
            status.setOnClickListener(null);
            status.setVisibility(outgoing ? View.VISIBLE : View.GONE);
            if (outgoing && message.status() != Message.MessageStatus.SENT) {
                status.setText(R.string.ding_send_failed);
            } else if (outgoing) {
                status.setText(message.unReadCount() > 0
                        ? getString(R.string.ding_partial_read, String.valueOf(message.unReadCount()))
                        : getString(R.string.ding_all_read));
                status.setOnClickListener(v -> onUnreadClick(message));
            }
            return row;
        }
    }

    /** Hands a tap on a message's read status to the first unread-click plug-in that takes it. */
    private void onUnreadClick(Message message) {
        List<BaseChatPlugin> plugins = ConfigReader.getPluginList(config("im_chat_msg_unread_container"),
                "im_chat_msg_unread", this, "", BaseChatPlugin.class);
        for (BaseChatPlugin plugin : plugins == null ? new ArrayList<BaseChatPlugin>() : plugins) {
            plugin.setMessage(message);
            if (plugin.isAvailable() && plugin.handleClick(this)) {
                return;
            }
        }
    }
}

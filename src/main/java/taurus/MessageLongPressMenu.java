/*
 * Registers a message long-press menu entry under prototype_im_message_long_press. Its look,
 * visibility and click action come from payloads read through a CardPayload built on this
 * instance. createDelegate returns a new anonymous ChatMsgMenuProxy from resolveDelegate, and the
 * host binds a MessageMenuData into it. isVisible then checks the message kind and the
 * conversation kind against the messageType and conversationType payload lists. onClick sends the
 * conversation id and message id, plus space and dentry ids for file messages, to the payload's
 * onClick method. The two SparseArrays that turn integer types into payload strings are filled
 * once in the constructor and shared by all delegates.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.extension.dynamic.model.ContextParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPlugin("prototype_im_message_long_press")
public abstract class MessageLongPressMenu extends ChatMsgMenuProxy implements Prototype{
    public static final String MENU_ID = "im_json_chat_menu";

    private static final String LOG_TAG = "JsonChatMenu";
    /**
     * Payload key whose list names the message kinds, as strings from messageTypes, that may show
     * this entry.
     */
    private static final String MESSAGE_TYPE_KEY = "messageType";
    /**
     * Payload key whose list names the conversation kinds, as strings from conversationTypes, that
     * may show this entry.
     */
    private static final String CONVERSATION_TYPE_KEY = "conversationType";

    private static final String TEXT_VALUE = "text";
    private static final String IMAGE_VALUE = "image";
    private static final String VIDEO_VALUE = "video";
    private static final String AUDIO_VALUE = "audio";
    private static final String FILE_VALUE = "file";

    private static final String SINGLE_CHAT_VALUE = "singleChat";
    private static final String GROUP_CHAT_VALUE = "groupChat";

    private static final String TITLE_KEY = "title";
    private static final String ICON_KEY = "icon";

    private final CardPayload pluginHelper;
    /**
     * Maps MessageMenuData message types to payload strings: 1 text, 2 image, 3 audio, 4 video, 5
     * file. Note that audio is 3 and video is 4, the reverse of the order the constants are
     * declared in.
     */
    private final SparseArray<String> messageTypes;
    /**
     * Maps the conversation's integer type to its payload string: 1 singleChat, 2 groupChat.
     */
    private final SparseArray<String> conversationTypes;

    public MessageLongPressMenu(){
        this.pluginHelper = new CardPayload(this);
        this.messageTypes = new SparseArray<>();
        this.conversationTypes = new SparseArray<>();

        this.messageTypes.append(1, TEXT_VALUE);
        this.messageTypes.append(2, IMAGE_VALUE);
        this.messageTypes.append(3, AUDIO_VALUE);
        this.messageTypes.append(4, VIDEO_VALUE);
        this.messageTypes.append(5, FILE_VALUE);
        this.conversationTypes.append(1, SINGLE_CHAT_VALUE);
        this.conversationTypes.append(2, GROUP_CHAT_VALUE);
    }

    public ChatMsgMenuProxy resolveDelegate() {
        return new ChatMsgMenuProxy() {

            // Per-delegate state; while it is null, isVisible returns false and buildParams
            // returns an empty map.
            private MessageMenuData data = null;

            @Override
            public void bindData(Object o) {
                // Unchecked cast: any other argument type throws ClassCastException before bindModel
                // runs.
                this.bindModel((MessageMenuData) o);
            }
            @Override
            public void onClick(Activity activity) {
                try {
                    // This local ContextParam hides the data field by name, but buildParams still
                    // reads the bound MessageMenuData field.
                    ContextParam data = new ContextParam();
                    data.setMethodName("onClick");
                    data.setParams(new HashMap<>(this.buildParams()));
                    MessageLongPressMenu.this.pluginHelper.invokeWithCallback(activity, data, null);
                }catch(Exception ex){
                    // Errors are logged under LOG_TAG and swallowed, so the host never sees them.
                    TaurusLog2.logErrorWithThrowable(LOG_TAG, "", ex);
                }

            }

            @Override
            public MenuObject getMenuObject() {
                MenuObject object = new MenuObject();
                object.title = MessageLongPressMenu.this.pluginHelper.getStringPayload(TITLE_KEY);
                // Falls back to a transparent ColorDrawable when the icon payload gives nothing
                // usable.
                object.icon = MessageLongPressMenu.this.pluginHelper.getDrawablePayloadOrDefault(AppContext2.getContext(), ICON_KEY, new ColorDrawable(android.graphics.Color.TRANSPARENT));
                return object;
            }

            @Override
            public boolean isVisible() {
                // A message without a conversation is treated like missing data and stays hidden.
                if (this.data == null || this.data.getConversation() == null) { return false; }
                String conversationId = this.data.getConversation().getConversationId();
                ConversationService service = IMEngine.getIMService(ConversationService.class);
                // Only a conversation cached in memory counts; an id with no cached conversation
                // hides the entry.
                Conversation conversation = service.getConversationFromMemory(conversationId);
                if (conversation == null) {
                    return false;
                }
                if (ConversationUtils2.INSTANCE.isDingding(conversation)) {
                    return false;
                }
                List<String> messageTypes = MessageLongPressMenu.this.pluginHelper.getListPayload(MESSAGE_TYPE_KEY);
                List<String> conversationTypes = MessageLongPressMenu.this.pluginHelper.getListPayload(CONVERSATION_TYPE_KEY);

                String messageType = MessageLongPressMenu.this.messageTypes.get(data.getMessageType());
                String conversationType = MessageLongPressMenu.this.conversationTypes.get(this.data.getConversation().getConversationType());

                // Both lists must match. For example, an image message (2 maps to image) in a
                // single chat (1 maps to singleChat) shows only if messageType contains image and
                // conversationType contains singleChat. Types outside the maps turn into null and
                // fail contains unless a list holds null.
                return (messageTypes.contains(messageType) && conversationTypes.contains(conversationType));
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void bindModel(MessageMenuData data) {
                this.data = data;
            }

            private Map<String, String> buildParams() {
                Map<String, String> paramMap = new HashMap<>();
                // Without a conversation, even the message id is not sent; the script gets an
                // empty map.
                if (this.data == null || this.data.getConversation() == null) { return paramMap; }

                String conversationId = this.data.getConversation().getConversationId();
                if (!TextUtils.isEmpty(conversationId)) {
                    paramMap.put("conversationId", conversationId);
                }
                if (this.data != null) {
                    String msgId = this.data.getMessageId();
                    // A null or empty message id is omitted rather than sent blank.
                    if (!TextUtils.isEmpty(msgId)) {
                        paramMap.put("messageId", msgId);
                    }
                    // 5 is the file message type
                    if (this.data.getMessageType() == 5) {
                        // The content is cast to FileMessageData on the strength of the type
                        // check. spaceId and dentryId are put even when null, unlike the ids
                        // above, which are filtered.
                        FileMessageData fileData = (FileMessageData)this.data.getContent();
                        paramMap.put("spaceId", fileData.getSpaceId());
                        paramMap.put("dentryId", fileData.getDentryId());
                    }
                }


                return paramMap;
            }
        };
    }

    @Override
    public MessageMenuItem createDelegate() {
        // Returns a new delegate on every call, each with its own bound data.
        return resolveDelegate();
    }
}

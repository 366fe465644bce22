/*
 * Defines a file-message menu entry, registered as prototype_im_message_space_file_menus, that
 * carries the menu behaviour on itself rather than in a delegate. The host binds MessageMenuData
 * through bindData into currentData. getMenuObject, isVisible and onClick all read that one field,
 * so the most recently bound message governs every later call on this instance. Visibility needs a
 * cached conversation, a mapped message type and matching payload lists. A click sends the
 * conversation, message, space and dentry ids to the payload's onClick method.
 */
package taurus;

import android.content.Context;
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

@RegisterPlugin("prototype_im_message_space_file_menus")
public abstract class SpaceFileMessageMenu extends BaseSpaceFileMenuItem implements Prototype{
    public static final String MENU_ID = "im_json_chat_space_file_menu";

    private static final String LOG_TAG = "JsonChatSpaceFileMenu";
    private static final String MESSAGE_TYPE_KEY = "messageType";
    private static final String CONVERSATION_TYPE_KEY = "conversationType";

    private static final String FILE_VALUE = "file";

    private static final String SINGLE_CHAT_VALUE = "singleChat";
    private static final String GROUP_CHAT_VALUE = "groupChat";

    private static final String TITLE_KEY = "title";
    private static final String ICON_KEY = "icon";

    /**
     * Built on this instance and used for title, icon, payload lists and the click invocation.
     */
    private final CardPayload pluginHelper;
    private final SparseArray<String> messageTypes;
    private final SparseArray<String> conversationTypes;
    /**
     * Single slot for this instance, overwritten on each bindData or setData call; null keeps the
     * entry hidden.
     */
    private MessageMenuData currentData = null;

    @Override
    public void bindData(Object o){
        // Unchecked cast: any other argument type throws ClassCastException here.
        this.setData((MessageMenuData)o);
    }

    public SpaceFileMessageMenu(){
        this.pluginHelper = new CardPayload(this);
        this.messageTypes = new SparseArray<>();
        this.conversationTypes = new SparseArray<>();

        // Only type 5 is mapped, so any other message type becomes null in isVisible and fails the
        // messageType check unless the payload list contains null.
        this.messageTypes.append(5, FILE_VALUE);
        this.conversationTypes.append(1, SINGLE_CHAT_VALUE);
        this.conversationTypes.append(2, GROUP_CHAT_VALUE);
    }

    @Override
    public void setData(MessageMenuData data) {
        this.currentData = data;
    }

    @Override
    public MenuObject getMenuObject() {
        MenuObject object = new MenuObject();
        object.title = this.pluginHelper.getStringPayload(TITLE_KEY);
        // Falls back to a transparent ColorDrawable when the icon payload gives nothing usable.
        object.icon = this.pluginHelper.getDrawablePayloadOrDefault(AppContext2.getContext(), ICON_KEY, new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return object;
    }

    @Override
    public void onClick(Context context) {
        try {
            ContextParam data = new ContextParam();
            data.setMethodName("onClick");
            data.setParams(new HashMap<>(this.buildParams()));
            this.pluginHelper.invokeWithCallback(context, data, null);
        }catch(Exception ex) {
            TaurusLog2.logErrorWithThrowable(LOG_TAG, "", ex);
        }
    }

    @Override
    public boolean isVisible() {
        if (this.currentData == null || this.currentData.getConversation() == null) { return false; }
        // A message without a conversation is hidden, like a missing message.
        String conversationId = this.currentData.getConversation().getConversationId();
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // Only a conversation present in memory counts; an uncached id hides the entry.
        Conversation conversation = service.getConversationFromMemory(conversationId);
        if (conversation == null) {
            return false;
        }
        if (ConversationUtils2.INSTANCE.isDingding(conversation)) {
            return false;
        }
        List<String> messageTypes = this.pluginHelper.getListPayload(MESSAGE_TYPE_KEY);
        List<String> conversationTypes = this.pluginHelper.getListPayload(CONVERSATION_TYPE_KEY);

        String messageType = this.messageTypes.get(this.currentData.getMessageType());
        String conversationType = this.conversationTypes.get(this.currentData.getConversation().getConversationType());
        // For example, a file message (5 maps to file) in a group chat (2 maps to groupChat) shows
        // only when messageType lists file and conversationType lists groupChat.
        return (messageTypes.contains(messageType) && conversationTypes.contains(conversationType));
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    private Map<String, String> buildParams() {
        Map<String, String> paramMap = new HashMap<>();
        // Without bound data or a conversation, the script receives an empty map.
        if (this.currentData == null || this.currentData.getConversation() == null) { return paramMap; }

        String conversationId = this.currentData.getConversation().getConversationId();
        if (!TextUtils.isEmpty(conversationId)) {
            paramMap.put("conversationId", conversationId);
        }

        if (this.currentData != null) {
            String msgId = this.currentData.getMessageId();
            if (!TextUtils.isEmpty(msgId)) {
                paramMap.put("messageId", msgId);
            }
            // 5 is the file message type
            if (this.currentData.getMessageType() == 5) {
                // The content is cast to FileMessageData on the strength of the type check.
                // spaceId and dentryId go in even when null, while the ids above are skipped when
                // empty.
                FileMessageData fileData = (FileMessageData) this.currentData.getContent();
                paramMap.put("spaceId", fileData.getSpaceId());
                paramMap.put("dentryId", fileData.getDentryId());
            }
        }

        return paramMap;
    }
}

/*
 * Builds the clickable function entries shown in a conversation's settings screen. A factory holds
 * one activity, conversation and numeric id, and hands all three to every item it creates. Each
 * ConversationSettingFunc value maps to one ConversationFunctionItem subclass. createItems walks a
 * requested list of types in order and keeps only the items whose isAvailable check passes, so
 * callers receive a ready-to-render list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.setting.settingfunc.ConversationSettingFunc;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 会话设置功能代理项生成工厂
 */

public class ConversationFunctionFactory {

    /**
     * Shared by every item this factory creates, so all items of one settings screen point at the
     * same activity and conversation.
     */
    private final Activity activity;
    private final Conversation conversation;
    private final long conversationId;

    public ConversationFunctionFactory(final Activity activity, final Conversation conversation, final long conversationId) {
        this.activity = activity;
        this.conversation = conversation;
        this.conversationId = conversationId;
    }

    /**
     * Maps one function type to a new item instance; each call builds a fresh object. Enum values
     * without a case here fall to the default branch and yield null.
     */
    public ConversationFunctionItem createItem(final ConversationSettingFunc functionType) {
        ConversationFunctionItem item;
        switch (functionType) {
            case func_pic:
                item = new PicFunctionItem(activity, conversation, conversationId);
                break;
            case func_file:
                item = new FileFunctionItem(activity, conversation, conversationId);
                break;
            case func_link:
                item = new LinkFunctionItem(activity, conversation, conversationId);
                break;
            case func_search:
                item = new SearchFunctionItem(activity, conversation, conversationId);
                break;
            case func_announce:
                item = new AnnounceFunctionItem(activity, conversation, conversationId);
                break;
            case func_group_sport:
                item = new GroupSportFunctionItem(activity, conversation, conversationId);
                break;
            case func_mini_app:
                item = new MiniAppFunctionItem(activity, conversation, conversationId);
                break;
            case func_live:
                item = new LiveFunctionItem(activity, conversation, conversationId);
                break;
            case func_group_to_do:
                item = new GroupToDoFunctionItem(activity, conversation, conversationId);
                break;
            default:
                item = null;
                break;
        }
        return item;
    }


    /**
     * Returns a new list in the same order as functionTypes, with unavailable items dropped. For
     * example, [func_pic, func_live] where live is not visible gives a one-element list holding
     * only the picture item.
     */
    public List<ConversationFunctionItem> createItems(final List<ConversationSettingFunc> functionTypes) {
        // A null or empty input returns the shared empty list, which callers must not modify.
        if (CollectionUtils5.isEmpty((Collection) functionTypes)) {
            return Collections.emptyList();
        }

        final List<ConversationFunctionItem> items = new ArrayList<>();
        for (final ConversationSettingFunc func : functionTypes) {
            // Each item decides its own availability from the conversation, switches or user data,
            // so filtering happens here rather than in the switch above.
            final ConversationFunctionItem item = createItem(func);
            // 筛选有效功能
            if (item != null && item.isAvailable()) {
                items.add(item);
            }
        }
        return items;
    }
}

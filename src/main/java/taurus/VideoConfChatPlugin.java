/*
 * Supplies chat menu items for video-conference chats. getChatEntries stores the activity and chat
 * context in fields before building, so collectEntries must run only after that call. When the
 * slot switch is on, entries come from WrappedMenuItem objects returned by the @Slot method
 * loadSlotItems, which returns null here and is overridden in ConfigurableVideoConfPlugin;
 * otherwise only the message entry is offered. buildVisibleEntries keeps the menu items of
 * non-null, visible entries.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.ArrayList;
import java.util.List;

@Customized(bizCode = "videoConf")
@RegisterPlugin("im_video_conf_chat_app_model_plugin")
public class VideoConfChatPlugin implements ChatAppPlugin {

    private Activity activity;
    private ChatContext chatContext;
    private List<WrappedMenuItem> slotItems = null;

    @Override
    public List<ChatMenuItem> getChatEntries(ActivityHost host, ChatContext chatContext) {
        activity = host.getActivity();
        this.chatContext = chatContext;
        return buildVisibleEntries();
    }

    public List<ChatMenuItem> buildVisibleEntries() {
        List<ChatActionSheetEntry> entries = collectEntries();
        List<ChatMenuItem> chatMenuItems = new ArrayList<>();
        for (ChatActionSheetEntry entry : entries) {
            // Null entries, entries without a menu item, and hidden entries are skipped.
            if (entry != null && entry.menuItem != null && entry.isVisible()) {
                chatMenuItems.add(entry.menuItem);
            }
        }
        return chatMenuItems;
    }

    List<ChatActionSheetEntry> collectEntries() {
        List entries = new ArrayList();
        boolean isSlotEntryEnabled = FeatureSwitches.isSlotEntryEnabled();
        if (isSlotEntryEnabled) {
            // slotItems is reloaded and overwritten on every build.
            slotItems = loadSlotItems();
            // A null slot list or a null createMenuEntry result adds nothing. With the switch on
            // and no slot items the menu is empty, and there is no fallback to the message entry.
            if (slotItems != null) {
                for (WrappedMenuItem slotItem : slotItems) {
                    List<ChatActionSheetEntry> menuEntry = slotItem.createMenuEntry(activity, chatContext);
                    if (menuEntry != null) {
                        entries.addAll(menuEntry);
                    }
                }
            }
        } else {
            // 发信息
            entries.add(new MessageChatEntry(activity, chatContext));
        }

        return entries;
    }


    @Slot
    List<WrappedMenuItem> loadSlotItems() {
        return null;
    }

}

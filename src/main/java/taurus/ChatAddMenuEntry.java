/*
 * Wraps one ChatAddMenu as an action-sheet entry for the current conversation, which is captured
 * once at construction. addEntry must be called after construction to set the icon and title.
 * isVisible filters by menu availability, special tags and a special menu type. onClick forwards
 * to the menu's own click handler unless the meeting permission check has already shown a tip.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;

public class ChatAddMenuEntry extends ChatActionSheetEntry{

    private final ChatAddMenu menu;
    private final Conversation conversation;
    /**
     * Supplies the icon URL and an optional "title" override, and is shared with the plugin that
     * created this entry.
     */
    private final CardPayload entryHelper;

    public ChatAddMenuEntry(Activity activity, ChatContext context, ChatAddMenu menu, CardPayload helper) {
        super(activity, context, ConversationPlusConfig.EntryType.Custom);
        this.menu = menu;
        conversation = context.getConversation();
        this.entryHelper = helper;
    }

    @Override
    public boolean isVisible() {
        if (menu == null || !menu.isAvailable(conversation)) {
            return false;
        }

        // For a special menu type the entry stays visible only when isEnabledForConversation
        // returns false; other menu types pass this check.
        boolean allowVideo =
                !ChatAddMenuUtils.isSpecialMenuType(menu.menuType) ||
                      !ConversationUtils.isEnabledForConversation(conversation);

        // special-tagged conversations only keep menu type 3
        return (!ConversationUtils2.isSpecialTag(conversation)
                || menu.menuType == 3)
                && allowVideo;
    }

    @Override
    public void onClick(View v) {
        if (menu == null) {
            return;
        }

        // stop when the permission checker has already handled the click
        if (ChatAddMenuUtils.isSpecialMenuType(menu.menuType)
                && MeetingPermissionChecker.INSTANCE.showMeetingBannedTipIfNeeded(conversation, activity)) {
            return;
        }

        menu.clickHandler.onChatAddMenuClick(activity, menu, conversation);
    }

    /** Fills the entry's icon, title and click handling from its menu (the same as addEntry). */
    public void configureEntry() {
        addEntry();
    }

    public void addEntry() {
        // With a null menu nothing is configured, and isVisible also hides the entry in that case.
        if (menu != null) {
            String cardUrl = entryHelper.getIconUrl();
            String title = entryHelper.getStringPayloadOrDefault("title", menu.title);
            int infoType = menu.iconId;
            int imageId = menu.imageId;
            // Special menu types override the payload title. A video conversation gets the
            // video-call title, drawable and infoType 0, while any other conversation gets the
            // video-conference title with the menu's own icons.
            if (ChatAddMenuUtils.isSpecialMenuType(menu.menuType)) {
                if (ConversationUtils.isVideoConversation(conversation.conversationId())) {
                    title = AppContext2.getContext().getString(ResourceIds7.StringIds.dt_conference_start_btntitle_video);
                    infoType = 0;
                    imageId = ResourceIds7.DrawableIds.ic_avmeeting_video_call;
                } else {
                    title = AppContext2.getContext().getString(ResourceIds7.StringIds.dt_conference_start_btntitle_videoconf);
                }
            }

            // The entry is its own click listener, so taps go through onClick and its permission
            // check.
            configure(imageId, infoType, cardUrl, menu.iconColor, title, menu.showRedDot, this, null);
        }
    }
}

/*
 * Adds a name card entry to the chat add menu on every call. Unlike the registry-based plugins, it
 * applies no hidden-menu or service check. Each call builds a NameCardMenuItem whose title comes
 * from the plugin's MenuConfigReader, falling back to a localized default string. Clicking the
 * item opens the contact chooser with extras that set it up for sending a name card, and the
 * item's enabled state follows the permission object held by the entry.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin(value = "im_chat_add_app_name_card")
public abstract class ChatAddNameCardPlugin extends ChatAddPlugin implements MenuConfigOwner{
    private MenuConfigReader menuSource;

    public ChatAddNameCardPlugin(){
        super();
        // Assigned after super() in the constructor, so it is ready before createMenuEntry passes
        // it to new items.
        this.menuSource = new MenuConfigReader(this);
    }

    @Override
    public List<ChatAddEntry> createMenuEntry(Activity activity, ChatContext context) {
        return Collections.<ChatAddEntry>singletonList(new NameCardMenuItem(activity, context, menuSource));

    }
    static class NameCardMenuItem extends ChatAddEntry {

        private NameCardMenuItem(Activity activity, ChatContext context, MenuConfigReader menuSource) {
            super(activity, context, ConversationPlusConfig.EntryType.NameCard);

            // The raw config string goes to setupEntry along with the resolved title.
            String menuConf = menuSource.getConfig();
            String title = menuSource.getValue("title",
                    AppContext.getContext().getString(ResourceHolder.string.chat_app_title_namecard));
            setupEntry(0, ResourceHolder.string.icon_people_fill, menuConf, 0, title, false, this, null);
        }

        @Override
        public void onClick(View v) {
            // The click is recorded before the chooser opens.
            StatisticsHelper.sendEvent("chat_namecard_button_click", null);
            Bundle extras = new Bundle();
            extras.putString("show_select_dialog_tips", ResourceUtils.getString(ChatResources.string.send_name_card_to_chat));
            extras.putBoolean("can_choose_current_user", true);
            extras.putString("activity_identify", "ACTIVITY_IDENTIFY_NAME_CARD");
            extras.putString("title", ResourceUtils.getString(ChatResources.string.select_contact_name_card));
            extras.putBoolean("needCreateUid", true);
            extras.putBoolean("hide_org_external", false);
            extras.putInt("choose_people_action", 2);
            ContactInterface.getInterfaceImpl().navToChoosePage(this.activity, null, 1, 1, 0, false, extras);
        }

        @Override
        public boolean isEnabled() {
            // The item is enabled when no permission object is attached; otherwise permission
            // check 10 decides.
            return this.permission == null || this.permission.isAllowed(10);
        }
    }
}

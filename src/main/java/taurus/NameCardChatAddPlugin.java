/*
 * Offers a name-card entry in the chat add menu. Each buildMenus call creates a fresh
 * NameCardMenuItem whose icon URL and title come from the shared CardPayload. Clicking it logs a
 * tracking event and opens the contact chooser with a Bundle of options. The entry is enabled only
 * when no permission checker is set or the checker grants permission 10.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;

import java.util.Collections;
import java.util.List;

/**
 * 发送名片
 *
 */
@RegisterPlugin(value = "im_chat_add_app_name_card")
public abstract class NameCardChatAddPlugin extends BaseChatAddPlugin implements Prototype {

    /**
     * Created with this during construction, so it refers to the subclass instance that later
     * receives the config.
     */
    private CardPayload pluginHelper = new CardPayload(this);

    @Override
    public List<ChatActionSheetEntry> buildMenus(Activity activity, ChatContext chatContext) {
        // Unlike the other add-menu plugins, no conversation or service check runs here, so the
        // list always holds exactly one item.
        return Collections.<ChatActionSheetEntry>singletonList(new NameCardMenuItem(activity, chatContext,pluginHelper));
    }

    static class NameCardMenuItem extends ChatActionSheetEntry {
        private NameCardMenuItem(Activity activity, ChatContext chatContext, CardPayload pluginHelper) {
            super(activity, chatContext, ConversationPlusConfig.EntryType.NameCard);
            String iconUrl = pluginHelper.getIconUrl();
            // The localized name-card title is passed as the default for the "title" payload.
            String title = pluginHelper.getStringPayloadOrDefault("title", AppContext2.getContext().getString(R.string.chat_app_title_namecard));
            setupEntry(0, R.string.icon_people_fill, iconUrl, 0, title, false, this, null);

        }

        @Override
        public void onClick(View view) {
            DoraemonUT.ctrlClicked("chat_namecard_button_click", null);
            Bundle bundle = new Bundle();
            bundle.putString("show_select_dialog_tips", StringResolver.getString(StringResources.send_name_card_to_chat));
            // The chooser options are passed only through this Bundle, together with the fixed
            // arguments of navToChoosePage.
            bundle.putBoolean("can_choose_current_user", true);
            bundle.putString("activity_identify", "ACTIVITY_IDENTIFY_NAME_CARD");
            bundle.putString("title", StringResolver.getString(StringResources.select_contact_name_card));
            bundle.putBoolean("needCreateUid", true);
            // 不隐藏外部联系人
            bundle.putBoolean("hide_org_external", false);
            bundle.putInt("choose_people_action", 2);
            ContactInterface.getInterfaceImpl().navToChoosePage(activity, null, 1, 1,
                    0,false, bundle);

        }

        @Override
        public boolean isEnabled() {
            // A null permissionChecker counts as permitted, so the entry stays enabled when no
            // checker is attached.
            return permissionChecker == null || permissionChecker.hasPermission(10);
        }

    }

}

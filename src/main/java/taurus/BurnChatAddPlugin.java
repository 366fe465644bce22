/*
 * Contributes one action-sheet entry that starts a "create_boss" action for the other user of a
 * conversation. The nested entry takes its icon URL and title from a CardPayload tied to this
 * plugin when it is constructed. It decides visibility from the conversation and the logged-in
 * account. On click it passes the parsed user id to ActionManager and shows an error message if
 * the action reports an exception.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_app_burn")
public abstract class BurnChatAddPlugin extends BaseChatAddPlugin implements Prototype {

    /**
     * Created once per plugin and handed to every entry it returns, so all of them read the icon
     * URL and title from this plugin's payload.
     */
    private final CardPayload entryHelper = new CardPayload(this);
    static class BurnChatEntry extends ChatActionSheetEntry {
        private BurnChatEntry(Activity activity, ChatContext context, CardPayload entryHelper) {
            super(activity, context, ConversationPlusConfig.EntryType.BurnChat);

            // A model id of 2 sets isInternational and picks the alternate secret icon; any other
            // id uses the default fill icon.
            int model = LanguageManager.INSTANCE.getCurrentModel().getId();
            final boolean isInternational = 2 == model;
            String cardUrl = entryHelper.getIconUrl();
            // The payload "title" wins; when it has none, the local burn_chat_text string is used.
            String title = entryHelper.getStringPayloadOrDefault("title", AppContext2.getContext().getString(ResourceIds7.StringIds.burn_chat_text));
            if (isInternational) {
                configure(0, ResourceIds7.StringIds.icon_secret_international_fill, cardUrl, 0, title, false, this, null);
            } else {
                configure(0, ResourceIds7.StringIds.icon_secret_fill, cardUrl, 0, title, false, this, null);
            }


        }

        @Override
        public void onClick(View view) {
            // Without a conversation there is no id to parse, so the click does nothing.
            if (chatContext.getConversation() == null) {
                return;
            }
            long userId = ConversationUtils.parseUserId(chatContext.getConversation().conversationId());
            ActionManager.getInstance().startAction(activity, userId, "create_boss", new ActionCallbacks.Listener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onException(String code, String error) {
                    ActivityUtils.showErrorMessage(code, error);
                }
            }, false);
        }

        @Override
        public boolean isVisible() {

            if (chatContext.getConversation() == null||ConversationUtils2.isSpecialTag(chatContext.getConversation())) {
                return false;
            }

            // Only conversations whose type() is 1 can show the entry.
            if (!(chatContext.getConversation().type() == 1)) {
                return false;
            }

            // The parsed id is turned into a string so it can be compared with the login account
            // id and used as the cache key. If it equals the logged-in user's own account id, the
            // entry stays hidden.
            String userId = String.valueOf(ConversationUtils.parseUserId(chatContext.getConversation().conversationId()));

            if (userId.equals(LoginManager.getInstance().getLoginAccount().accountId)) {
                return false;
            }


            return ChatCacheManager.getInstance().isBurnEnabled(userId);
        }

    }

    @Override
    public List<ChatActionSheetEntry> getActionSheets(Activity activity, ChatContext context) {
        return Collections.singletonList((ChatActionSheetEntry) new BurnChatEntry(activity, context,entryHelper));
    }
}

/*
 * Entry that opens the list of mini apps used in this chat. In debug running mode it always shows;
 * otherwise a contact config switch decides. A tap passes the list type, conversation id and a
 * content type code to the light-app runtime, then clears the mini-app status preference.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.Conversation;

public class MiniAppFunctionItem extends ConversationFunctionItem {
    public MiniAppFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }


    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_mini_app;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_project;
    }

    @Override
    public int getTitleRes() {
        return R.string.dt_conversation_group_setting_mini_app_title;
    }

    /**
     * Builds the Bundle keys the runtime reads. The numeric content type is passed as given.
     */
    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        Bundle args = new Bundle();
        args.putString("mini_app_list_type", "applications_in_chat");
        args.putString("conversation_id", conversation.conversationId());
        args.putInt("ding_content_type", 1006);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToMiniAppList(activity, args);
        // Cleared after navigation so the settings screen's mini-app status preference is false
        // from then on.
        PreferenceStore.putBoolean("pref_key_mini_app_status_in_chat_settings", false);
    }

    @Override
    public boolean isAvailable() {
        // Debug builds bypass the remote switch so the entry can be reached during development.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        return ContactInterface.getInterfaceImpl().getConfigSwitch("450_conversation_entry_mini_app_enabled");
    }
}

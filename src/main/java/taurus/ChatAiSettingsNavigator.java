/*
 * Opens the chat AI settings page (ConversationNavHook's AI settings link) from the page on top,
 * through the IM module; the link names no conversation, so none is passed.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;

public final class ChatAiSettingsNavigator {

    private ChatAiSettingsNavigator() {
    }

    public static void navigate() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            IMInterface.getInterfaceImpl().nav2ConversationAISettingPage(activity, null);
        }
    }
}

/*
 * Group sports entry. It appears only for conversations whose tag is 2, for users whose state code
 * is in a fixed set, and when a remote switch allows it. A tap opens a sports web page built from
 * the conversation's corp id and cid, then logs the click.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * 群运动项
 */

public class GroupSportFunctionItem extends ConversationFunctionItem {

    public GroupSportFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }

    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_group_sports;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_sport;
    }

    @Override
    public int getTitleRes() {
        return R.string.dt_conversation_setting_app_sports;
    }

    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        String corpId = ConversationUtils.getCorpId(conversation);
        // A null conversation or corp id becomes an empty string, so the URL is always well
        // formed, e.g. "corpId=&cid=".
        String cid = conversation != null ? conversation.conversationId() : "";
        String url = String.format("https://h5.dingtalk.com/sport/group.html?corpId=%s&cid=%s&dd_progress=false",
                (corpId == null ? "" : corpId), cid);
        WebViewInterface.getInterfaceImpl().nav2WebView(activity, url, "");
        Tracker2.getInstance().ctrlClicked("ddsport_group_groupsetting_sport_btn_click");
    }

    /**
     * Checks run in order and the first failure returns false: conversation present, tag equal to
     * 2, user not overseas, switch on.
     */
    @Override
    public boolean isAvailable() {
        if (conversation == null) {
            return false;
        }

        boolean isGroup = conversation.tag() == 2L;
        if (!isGroup) {
            return false;
        }

        boolean isOverseasUser = isOverseasUser();
        if (isOverseasUser) {
            return false;
        }

        // The switch defaults to true, so the entry shows when no remote value has been set.
        boolean isSwitchOn = ConfSwitchReader.getBoolean(R.string.is_group_sports_enabled, true);
        if (!isSwitchOn) {
            return false;
        }

        return true;
    }

    /**
     * With no profile loaded the user is treated as not overseas. Any state code other than "86",
     * "852", "853" or "886" counts as overseas.
     */
    private boolean isOverseasUser() {
        UserProfileExtensionObject user = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (user == null) {
            return false;
        }
        String stateCode = user.stateCode;
        // An empty state code is read as "86", so it lands in the non-overseas set; e.g. "" gives
        // false and "1" gives true.
        if (TextUtils.isEmpty(stateCode)) {
            stateCode = "86";
        }
        return !TextUtils.equals(stateCode, "86") &&
                !TextUtils.equals(stateCode, "852") &&
                !TextUtils.equals(stateCode, "853") &&
                !TextUtils.equals(stateCode, "886");
    }
}

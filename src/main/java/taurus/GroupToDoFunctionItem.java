/*
 * Group to-do entry. Availability and the red dot both come from ConversationFunctionPolicy. A tap
 * first runs the base click checks and navigation, then hides the red dot view inside the tapped
 * view. Navigation opens a mini-app URL holding the conversation id in a web page, and clears the
 * first-entry preference so the policy can stop showing the dot.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * 群待办功能item
 */

public class GroupToDoFunctionItem extends ConversationFunctionItem {
    public GroupToDoFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }

    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_group_to_do;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_task_square_line;
    }

    @Override
    public int getTitleRes() {
        return R.string.dt_conversation_setting_group_to_do;
    }

    /**
     * The base onClick runs first, and the dot is hidden afterwards even if that guard stopped
     * navigation. The dot is searched for inside the clicked view, so the item layout must contain
     * function_red_dot.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        AdsView redDotView = (AdsView) v.findViewById(R.id.function_red_dot);
        updateRedDot(redDotView, false);
    }

    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        // Nothing happens for an empty conversation id, so the URL never ends up with a blank cid.
        if (conversation != null && !TextUtils.isEmpty(conversation.conversationId())) {
            String url = StringUtils2.concat("dingtalk://dingtalkclient/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&page=pages%2Fgroup-task%2Fgroup-task%3Fcid%3D", conversation.conversationId(), "%26from%3Dnewtask_groupchat_todo&ddMode=push");
            Bundle args = new Bundle();
            args.putString("url", url);
            MainModuleInterface.getInterfaceImpl().nav2WebViewPage(activity, args);
            // Runs only after navigation was requested, so the first-entry flag stays set if the
            // id check fails.
            PreferenceStore.putBoolean("pref_key_group_to_do_first_entry", false);
        }
    }

    @Override
    public boolean isAvailable() {
        return ConversationFunctionPolicy.Companion.isGroupToDoEnabled(conversation);
    }

    @Override
    public boolean hasRedDot() {
        return ConversationFunctionPolicy.Companion.hasGroupToDoRedDot();
    }

    /**
     * A null view is ignored. Otherwise a red-dot style target with the given visibility is pushed
     * to the view.
     */
    public void updateRedDot(final AdsView adsView, final boolean visible) {
        if (adsView == null) {
            return;
        }
        ProfileTarget profileTarget = new ProfileTarget();
        profileTarget.setStyle(AdsStyleType.STYLE_REDDOT.getValue());
        profileTarget.setVisible(visible);
        adsView.update(profileTarget);
    }
}

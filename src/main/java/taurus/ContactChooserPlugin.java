/*
 * Opens the contact picker for choosing conference members. setParams stores a ChooseParams
 * holding the users that are already selected and those that cannot be unchecked; show must be
 * called after it, or it does nothing. show merges that ChooseParams with the InviteRequest into a
 * ContactChooseRequest and navigates to the choose page through ContactUtils.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 联系人插件
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "tele_conf_choose_contact_dt_app")
public class ContactChooserPlugin implements ConfMemberSelector.ChooserPlugin {

    /**
     * Sent as the biz code on every request this plugin builds.
     */
    private static final String inviteBizCode = "mozi_conf_invite_member";
    /**
     * Stays null until setParams runs; show reads its selectedUsers and uncheckedUsers.
     */
    private ConfMemberSelector.ChooseParams callback;

    @Override
    public void setParams(ConfMemberSelector.ChooseParams callback) {
        this.callback = callback;
    }

    @Override
    public void show(Activity activity, InviteRequest params) {
        // With no stored params, show returns without opening anything.
        if (callback == null) {
            return;
        }

        ContactChooseRequest.Builder requestBuilder = new ContactChooseRequest.Builder();
        // Mode 0 is the multi-select mode (1 picks one).
        requestBuilder.chooseMode(0);
        requestBuilder.chooseCountLimit(params.maxCount);
        requestBuilder.chooseLimitTips(resolveInviteHint(params, activity));
        requestBuilder.statisticsFrom(inviteBizCode);
        requestBuilder.displayOid(params.orgId);
        // Org filtering (contacts outside the org hidden) is on only for a positive orgId; for
        // example, orgId 0 keeps them.
        requestBuilder.hideExternalContact(params.orgId > 0);
        // An empty title falls back to the default member-selection title.
        requestBuilder.title(StringUtils3.isEmpty(params.title)
                ? activity.getString(AppResources5.AppStringIds.dt_conference_select_member_title)
                : params.title);
        requestBuilder.selectedUserList(callback.selectedUsers);
        requestBuilder.unCheckUserList(callback.uncheckedUsers);
        requestBuilder.originMeta(params.extraOption);
        // A scene code is set only when one is given, so the builder keeps its own default
        // otherwise.
        if (!TextUtils.isEmpty(params.sceneCode)) {
            requestBuilder.scene(params.sceneCode);
        }
        // A conversation id limits picking to that conversation, so the organization view is
        // hidden.
        if (!TextUtils.isEmpty(params.conversationId)) {
            requestBuilder.conversationId(params.conversationId);
            requestBuilder.initFragmentKey(ContactChooseRequest.FRAGMENT_KEY_CONVERSATION_MEMBER);
            requestBuilder.showOrganization(false);
        }
        // Every request carries the extra that shows conference rooms in the picker.
        Bundle extras = new Bundle();
        extras.putBoolean("intent_key_show_conference_room", true);
        requestBuilder.throughBundle(extras);
        ContactUtils.navToChoosePageWithRequest(activity, requestBuilder.build());
    }

    private String resolveInviteHint(InviteRequest params, Activity activity) {
        // A given limitTip wins; otherwise the hint is conference_choose_limit formatted with
        // maxCount, so maxCount 50 fills in 50.
        if (!StringUtils2.isEmpty(params.limitTip)) {
            return params.limitTip;
        }
        return activity.getString(AppResources5.AppStringIds.conference_choose_limit, params.maxCount);
    }
}

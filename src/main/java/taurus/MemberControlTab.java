/*
 * Supplies the bottom-bar tab for inviting or managing members. createTab picks the invite or
 * member tab variant once, from the session's invite mode. onDestroy checks the mode again each
 * time to set the tab's enabled state, texts and badge. Clicking opens
 * TeleConfManageDialogFragmentV4 in either mode, as long as a host is present.
 */
package taurus;

import android.view.View;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfManageDialogFragmentV4;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

@RegisterPlugin(value = "tele_conf_member_control_tab", cacheType = PluginCacheType.NO_CACHE)
public class MemberControlTab extends BottomTabController {
    private BottomControlTab tab;

    @Override
    public void onDestroy() {
        // Returns quietly when createTab never ran or failed, so tabContext or tab may be null.
        if (null == tabContext || null == this.tabContext.session || null == this.tab) {
            return;
        }

        boolean isInvite = ConfUtils2.isAudioTalk(this.tabContext.session);
        // In invite mode the tab works only while the session is Running, uses the add-person
        // texts and shows no badge.
        if (isInvite) {
            this.tab.setEnabled(this.tabContext.session.getState() == IConfSession.ConfState.Running);
            this.tab.setTexts(StringResolver.getString(AppResources5.AppStringIds.icon_addperson), StringResolver.getString(AppResources5.AppStringIds.dt_audio_invite_member));
            this.tab.setBadgeCount(0);
        } else {
            this.tab.setEnabled(true);
            this.tab.setTexts(StringResolver.getString(AppResources5.AppStringIds.icon_joingroup), UiTemplate.fromSession(this.tabContext.session).getString(UiTemplate.UiTemplateKey.STRING_MEMBER_MANAGE));
            // The badge holds the member count; with the flag on it comes from ConfMemberUtils,
            // otherwise from the full member list.
            if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                tab.setBadgeCount(ConfMemberUtils2.getTotalMemberCount(this.tabContext.session));
            } else {
                List<ConfMember> members = this.tabContext.session.filterMembers((Filter3) null);
                // A null filter asks for all members; an empty result gives badge 0, and five
                // members give badge 5.
                this.tab.setBadgeCount(CollectionUtils5.isEmpty(members) ? 0 : members.size());
            }

        }
    }

    @Override
    public BottomControlTab createTab(TabContext tabContext) {
        if (null == tabContext || null == tabContext.activity || null == tabContext.session) {
            return null;
        }
        this.tabContext = tabContext;

        // The tab variant is fixed here, so a later mode change only alters texts and badge in
        // onDestroy, not the kind of tab.
        if (ConfUtils2.isAudioTalk(this.tabContext.session)) {
            this.tab = BottomControlTabFactory.createInviteTab(this.tabContext.activity, this.tabContext.session);
        } else {
            this.tab = BottomControlTabFactory.createMemberTab(this.tabContext.activity, this.tabContext.session);
        }

        this.tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberControlTab.this.tabContext.host != null) {
                    // The dialog opens with an empty tag and the same way in both modes; without a
                    // host the click does nothing.
                    TeleConfManageDialogFragmentV4.showDialog(MemberControlTab.this.tabContext.host.getFragmentManager(), "");
                }
            }
        });
        return tab;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}

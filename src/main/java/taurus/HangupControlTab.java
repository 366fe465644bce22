/*
 * Supplies the bottom-bar exit tab for a conference. createTab stores the TabContext and attaches
 * a click handler that reports the click and calls endOrLeaveConference. That method picks hang
 * up, start call or an exit dialog from two inputs: whether self is host and whether the session
 * is in a call. onDestroy changes the tab label to match the session's call state.
 */
package taurus;

import android.view.View;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "tele_conf_hangup_control_tab", cacheType = PluginCacheType.NO_CACHE)
public class HangupControlTab extends BottomTabController {
    private BottomControlTab tab;

    @Override
    public void onDestroy() {
        // The label only changes while in a call: Running gets the hang-up text, Creating or
        // Calling gets the cancel text, and other states keep the current label but still refresh.
        if (null != this.tab && null != this.tabContext.session && ConfUtils2.isInfoFlagXOrY(this.tabContext.session)) {
            if (this.tabContext.session.getState() == IConfSession.ConfState.Running) {
                BottomTabHelper.setHangupText(this.tab);
            } else if (this.tabContext.session.getState() == IConfSession.ConfState.Creating
                    || this.tabContext.session.getState() == IConfSession.ConfState.Calling) {
                this.tab.normalDesc = StringResolver.getString(AppResources5.AppStringIds.dt_common_cancel);
            }
            this.tab.refresh();
        }
    }

    /**
     * The parameter is final because the click listener reads its host directly instead of going
     * through this.tabContext.
     */
    @Override
    public BottomControlTab createTab(final TabContext tabContext) {
        if (null == tabContext || null == tabContext.activity || null == tabContext.session) {
            return null;
        }

        this.tabContext = tabContext;

        this.tab = BottomControlTabFactory.createExitTab(this.tabContext.activity, this.tabContext.session);
        this.tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics report is skipped without a host, but the end or leave action
                // still runs.
                if (null != tabContext.host) {
                    ClickReporter.reportSpmClick(tabContext.host.getSpm(), "control_hangup");
                }
                endOrLeaveConference();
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

    private void endOrLeaveConference() {
        // Both dialogs need the host's fragment manager, so with no host nothing happens.
        if (null == this.tabContext.session || null == this.tabContext.host) {
            return;
        }

        ConfMember member = this.tabContext.session.getSelf();
        boolean inCall = ConfUtils2.isInfoFlagXOrY(this.tabContext.session);
        // A null self member is handled as a non-host.
        if (member == null || !member.isHost()) {
            if (!inCall) {
                LeaveConfMenuDialog.show(this.tabContext.activity, this.tabContext.host.getFragmentManager(), this.tabContext.session);
            } else {
                // A non-host in a call gets startCall here, and a non-host not in a call gets the
                // leave menu.
                this.tabContext.session.startCall();
            }
        } else {
            if (inCall) {
                // A host in a call hangs up directly, and a host not in a call gets
                // ConfExitDialog.show.
                this.tabContext.session.hangUp();
            } else {
                ConfExitDialog.show(this.tabContext.activity, this.tabContext.host.getFragmentManager(), this.tabContext.session);
            }
        }

    }
}

/*
 * Provides the microphone tab in the bottom control panel as a plugin that is not cached.
 * createTab must run first: it stores the tab context and builds the mic tab, and until then the
 * lifecycle callbacks do nothing because each checks the tab field for null. A click reports the
 * current mic state, toggles mute on the session and then asks the host to dismiss the panel.
 */
package taurus;

import android.view.View;

import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomMicControlTab;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Map;

@RegisterPlugin(value = "tele_conf_mic_control_tab", cacheType = PluginCacheType.NO_CACHE)
public class MicControlTab extends BottomTabController {
    private BottomMicControlTab micControlTab;

    @Override
    public void onShow() {
        if (micControlTab != null) {
            micControlTab.stopIconAnim();
        }
    }

    @Override
    public void onHide() {
        if (micControlTab != null) {
            micControlTab.startIconAnim();
        }
    }

    @Override
    public void onDestroy() {
        if (micControlTab != null && tabContext != null) {
            micControlTab.bindSession(tabContext.session);
        }
    }

    @Override
    public BottomControlTab createTab(TabContext tabContext) {
        // Returns null without touching any field when the context, its activity or its session is
        // missing, so later lifecycle calls still see a null tab and skip.
        if (tabContext == null || tabContext.activity == null || tabContext.session == null) {
            return null;
        }

        this.tabContext = tabContext;
        micControlTab = BottomControlTabFactory.createMicControlTab(tabContext.activity, this.tabContext.session);

        micControlTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> props = ClickReporter.buildSessionProps(MicControlTab.this.tabContext.session);
                if (MicControlTab.this.tabContext.session != null) {
                    // The report is taken before toggleMute runs and records the inverse of the
                    // current state: an open mic gives "0", a closed one "1".
                    props.put("open", MicControlTab.this.tabContext.session.isMicOpen() ? "0" : "1");
                }
                ClickReporter.reportSpmClickWithProps(getSpm2(), "control_mic", props);
                ViewActionHelper.toggleMute(MicControlTab.this.tabContext.session);
                // Dismissal comes after the toggle, so the panel closes only once mute has been
                // requested.
                if (MicControlTab.this.tabContext.host != null) {
                    MicControlTab.this.tabContext.host.onDismiss();
                }
            }
        });


        return micControlTab;
    }
}

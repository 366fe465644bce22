/*
 * Supplies the bottom-bar speaker tab. createTab builds a BottomSpeakerControlTab whose click
 * reports the requested audio route and then switches it through ViewActionHelper. onDestroy sets
 * the tab from AudioDeviceManager's current audio type rather than from the session.
 */
package taurus;

import android.view.View;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomSpeakerControlTab;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Map;

@RegisterPlugin(value = "tele_conf_speaker_control_tab", cacheType = PluginCacheType.NO_CACHE)
public class SpeakerControlTab extends BottomTabController {
    private BottomSpeakerControlTab speakerTab;

    @Override
    public void onDestroy() {
        if (null != this.speakerTab) {
            // Needs only the tab, not the session, because the state comes from
            // AudioDeviceManager.
            this.speakerTab.updateForAudioType(AudioDeviceManager.getInstance().getAudioType());
        }
    }

    @Override
    public BottomControlTab createTab(TabContext tabContext) {
        if (null == tabContext || null == tabContext.activity || null == tabContext.session) {
            return null;
        }
        this.tabContext = tabContext;
        this.speakerTab = BottomControlTabFactory.createSpeakerTab(this.tabContext.activity, this.tabContext.session);
        speakerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = ClickReporter.buildSessionProps(SpeakerControlTab.this.tabContext.session);
                if (SpeakerControlTab.this.tabContext.session != null) {
                    // Reports the target route: a session on Speaker logs Receiver, and any other
                    // type logs Speaker.
                    param.put("audio_type", SpeakerControlTab.this.tabContext.session.getAudioType() == AudioType.Speaker ? AudioType.Receiver.name() : AudioType.Speaker.name());
                }
                ClickReporter.reportSpmClickWithProps(getSpm2(), "control_speaker", param);
                // The switch takes no session argument, so the route change does not depend on the
                // session checked just above.
                ViewActionHelper.switchAudioRoute();
            }
        });

        return speakerTab;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}

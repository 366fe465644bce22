/*
 * Drives the speaker/receiver icon on the creation screen. decorateView applies the current audio
 * device and installs the click handler, and onEvent reapplies each device it is given. During
 * creation, a device whose type differs from the current one is copied into the request preset and
 * shown on the icon. A click only asks for an audio route switch; the icon changes only through
 * applyAudioType.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.HashMap;
import java.util.Map;

@RegisterPlugin(value = "tele_conf_speaker_toggle_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class SpeakerToggleView extends AbstractConfRoomView {

    /**
     * Protected so SpeakerSmallToggleView can rebind it when the split status changes.
     */
    protected View speakerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tele_video_conf_create_toggle_iconfont_item;
    }

    @Override
    public boolean bindView(View view) {
        this.speakerView = view;
        SlashIconFontView bind = (SlashIconFontView) speakerView;
        String nameArr = context.activity.getString(R.string.TL_speaker_24);
        bind.setText(nameArr);
        return true;
    }

    @Override
    public boolean decorateView(View view) {
        final AudioDevice device = AudioDeviceManager.getInstance().getCurrentDevice();
        applyAudioType(device);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> props=new HashMap<>();
                // Reports the type the click would switch to: Speaker now gives Receiver, and any
                // other type gives Speaker.
                props.put("audio_type", SpeakerToggleView.this.getAudioType2() == AudioType.Speaker ? AudioType.Receiver.name() : AudioType.Speaker.name());
                ClickReporter.reportSpmClickWithProps(getSpmCode(), "control_speaker", props);
                final ConfRoomContext c = (ConfRoomContext) context;
                // The extra report is sent only when the context has a tag, and only for Speaker
                // or Receiver; other types send nothing.
                if (!TextUtils.isEmpty(c.tag)) {
                    if (SpeakerToggleView.this.getAudioType2() == AudioType.Speaker) {
                        ClickReporter.reportSpmClick(getSpmCode(), "turnOffSpeaker");
                    } else if (SpeakerToggleView.this.getAudioType2() == AudioType.Receiver) {
                        ClickReporter.reportSpmClick(getSpmCode(), "turnOnSpeaker");
                    }
                }
                toggleSpeaker();
            }
        });
        return true;
    }


    @Override
    public void onEvent(AudioDevice audioDevice) {
        applyAudioType(audioDevice);
    }

    public void applyAudioType(AudioDevice audioDevice) {
        final ConfRoomContext c = (ConfRoomContext) context;
        if(context == null) {
            return;
        }
        if(c.host == null){
            return;
        }
        if (((ConfRoomContext.ConfRoomHost) context.host).isCreating()) {
            if (c.request == null || c.request.getPreset() == null) {
                return;
            }
            // Skips a null device, a null type, or a type equal to the current one, so repeated
            // events for the same device rewrite neither the preset nor the icon.
            if (audioDevice != null && audioDevice.getAudioType() != null && audioDevice.getAudioType() != this.getAudioType2()) {
                c.request.getPreset().setAudioType(audioDevice.getAudioType());
                TextView speaker = (TextView) speakerView;
                AudioDeviceViews.updateAudioView(speaker, audioDevice.getAudioType(), true);
            }
        }
    }

    private void toggleSpeaker() {
        final ConfRoomContext c = (ConfRoomContext) context;
        if(c.host == null){
            return;
        }
        if(((ConfRoomContext.ConfRoomHost) context.host).isCreating()){
            if (c.request == null || c.request.getPreset() == null) {
                return;
            }
            // The route switch does not touch the preset; the preset changes only in
            // applyAudioType.
            ViewActionHelper.switchAudioRoute();
        }
    }
}

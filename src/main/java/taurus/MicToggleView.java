/*
 * Drives the microphone icon on the conference creation screen. bindView styles the icon and keeps
 * the view, and decorateView draws the current mic state and adds a click handler. A click reports
 * the change and, only while the host is creating, flips the mic flag in the request preset and
 * redraws the icon; no session is touched here.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.HashMap;
import java.util.Map;

@RegisterPlugin(value = "tele_conf_mic_icon_toggle_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class MicToggleView extends AbstractConfRoomView {

    private View micView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tele_video_conf_create_toggle_iconfont_item;
    }

    @Override
    public boolean bindView(View view) {
        this.micView = view;
        SlashIconFontView bind = (SlashIconFontView) micView;
        bind.setBackgroundResource(R.drawable.bg_shape_conf_control_v2);
        bind.setTextColor(StringResolver.getColor(R.color.ui_common_white1_color));
        bind.setContentDescription(StringResolver.getString(R.string.conf_txt_mute_her));
        return true;
    }

    @Override
    public boolean decorateView(View view) {
        // Draws from the view passed in, so the initial icon does not depend on the micView field.
        updateMicIcon((TextView) view, isMicOn());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> props=new HashMap<>();
                // Records the inverse of the current state, read before the toggle: mic on gives
                // "0", mic off gives "1".
                props.put("open",isMicOn() ? "0" : "1");
                ClickReporter.reportSpmClickWithProps(getSpmCode(), "control_mic", props);
                final ConfRoomContext c = (ConfRoomContext) context;
                if (!TextUtils.isEmpty(c.tag)) {
                    if (isMicOn()) {
                        ClickReporter.reportSpmClick(c.tag, "muteMyself");
                    } else {
                        ClickReporter.reportSpmClick(c.tag, "unmuteMyself");
                    }
                }
                // The tag report above is skipped when the context has no tag, but the toggle
                // always runs.
                toggleMic((TextView)view);
            }
        });
        return true;
    }

    private void toggleMic(TextView view) {
        final ConfRoomContext c = (ConfRoomContext) context;
        if(c.host == null){
            return;
        }
        if (((ConfRoomContext.ConfRoomHost) context.host).isCreating()) {
            if (c.request == null || c.request.getPreset() == null) {
                return;
            }
            // The icon is redrawn from isMicOn() after the preset write, so it shows what that
            // method returns once the change is made.
            c.request.getPreset().setMicOpen(!isMicOn());
            updateMicIcon(view, isMicOn());
        }
    }

    private void updateMicIcon(TextView iconFontTextView, boolean isMicOn) {
        MicIconUtils.setMicIcon(iconFontTextView, isMicOn);
        // The content description names the action a click will perform: mute when the mic is on,
        // cancel mute when it is off.
        if (iconFontTextView != null) {
            if (isMicOn) {
                iconFontTextView.setContentDescription(StringResolver.getString(R.string.conf_txt_mute_her));
            } else {
                iconFontTextView.setContentDescription(StringResolver.getString(R.string.dt_conf_cancel_mute));
            }
        }
    }
}

/*
 * Drives the front/back camera switch icon on the creation screen. The icon is visible only for a
 * non-host with the camera on. A click reports the current facing; then, while the host is
 * creating, it switches the session camera if a session exists and stores the new facing in the
 * request preset.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.HashMap;
import java.util.Map;

@RegisterPlugin(value = "tele_conf_switch_camera_toggle_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class SwitchCameraToggleView extends AbstractConfRoomView {

    private View cameraSwitchView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_tele_video_right_top_toggle_iconfont_item;
    }

    @Override
    public boolean bindView(View view) {
        this.cameraSwitchView = view;
        IconFontTextView bind = (IconFontTextView) cameraSwitchView;
        String nameArr = context.activity.getString(R.string.TL_switchcamera_24);
        bind.setText(nameArr);
        bind.setContentDescription(StringResolver.getString(R.string.conf_txt_video_switch_camera));
        return true;

    }

    @Override
    public boolean decorateView(View view) {
        // Needs bindView to have run first, because onStateChanged uses cameraSwitchView without a
        // null check.
        onStateChanged(isConfHost(), isCameraOn());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> props =new HashMap<>();
                // Read before the switch: a front camera reports "0" and a back camera "1".
                props.put("front",isCameraFront2() ? "0" : "1");
                ClickReporter.reportSpmClickWithProps(getSpmCode(), "switch_camera", props);
                final ConfRoomContext c = (ConfRoomContext) context;
                if (!TextUtils.isEmpty(c.tag)) {
                    ClickReporter.reportSpmClick(c.tag, "switchCamera");
                }
                toggleCameraFacing();
            }
        });
        return true;
    }

    @Override
    public void onStateChanged(boolean isHost, boolean isCameraOn) {
        // Not host with the camera on gives VISIBLE; host, or camera off, gives GONE.
        cameraSwitchView.setVisibility(!isHost && isCameraOn ? View.VISIBLE : View.GONE);
    }

    private void toggleCameraFacing() {
        final ConfRoomContext c = (ConfRoomContext) context;
        if(context == null) {
            return;
        }
        if(c.host == null){
            return;
        }
        final ConfRoomContext.ConfRoomHost host = (ConfRoomContext.ConfRoomHost) context.host;
        if (host.isCreating()) {
            if (c.request == null){
                return;
            }
            // With no session yet, only the preset records the new facing.
            if (host.getSession() != null) {
                host.getSession().switchCamera(!isCameraFront2());
            }
            c.request.getPreset().setCameraFront(!isCameraFront2());
        }

    }
}

/*
 * Supplies the room-info frame item, sized to wrap its content, and hands it to the host as its
 * container when the config-mode entry flag is off.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "tele_conf_room_info_view", cacheType = PluginCacheType.NO_CACHE)
public class RoomInfoView2 extends AbstractConfRoomView {

    @Override
    public int getLayoutId() {
        return R.layout.tele_conf_fl_item;
    }

    @Override
    public boolean decorateView(View view) {
        return true;
    }

    @Override
    public boolean bindView(View view) {
        // The layout params are changed in place and set back so the wrap-content size takes
        // effect; they are used without a null check, so the view must already have params.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        view.setId(R.id.conf_room_info_host_v2);

        // Mirrors RoomInfoConfigView with the flag negated, so at most one of the two attaches its
        // frame to the host.
        if ((!ConferenceFeatureFlags.isConfigConfModeEntry()) && ((ConfRoomContext) context).host != null) {
            ((ConfRoomContext.ConfRoomHost)context.host).attachContainer((FrameLayout)view);
        }
        return true;
    }
}

/*
 * Supplies a frame-layout item that becomes the host's container for the conference mode config
 * entry, but only when that entry's feature flag is on.
 */
package taurus;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "tele_conf_room_info_config_view", cacheType = PluginCacheType.NO_CACHE)
public class RoomInfoConfigView extends AbstractConfRoomView {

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
        view.setId(R.id.conf_room_info_host_config_v2);

        // RoomInfoView2 uses the same layout with the flag negated, so the flag decides which of
        // the two attaches its frame to the host.
        if (ConferenceFeatureFlags.isConfigConfModeEntry() && ((ConfRoomContext) context).host != null) {
            ((ConfRoomContext.ConfRoomHost) context.host).attachContainer((FrameLayout) view);
        }
        return true;
    }
}

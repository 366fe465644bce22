/*
 * Singleton that forwards call requests to a TeleCallLauncher read from the raw config
 * and_tele_common_navigation_proxy. Every launcher method delegates to that proxy when it is
 * present. With no proxy, canRequest answers false and the start methods do nothing.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.operation.RequestType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

@RegisterContainer("and_tele_common_navigation_proxy")
public class VideoConfRouter implements TeleCallLauncher, RawConfigAware {

    /**
     * Field initializers run in order, so this config is read before fetchProxy uses it. A null
     * ConfigManager3 instance leaves it null.
     */
    private RawConfig proxyConfig = ConfigManager3.getInstance() == null ?
            null : ConfigManager3.getInstance().findConfig("and_tele_common_navigation_proxy");
    /**
     * Resolved once, at construction. A later setRawConfig changes proxyConfig but not this proxy.
     */
    private final TeleCallLauncher proxy = fetchProxy();

    @Override
    public void setRawConfig(RawConfig config) {
        proxyConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return proxyConfig;
    }

    @Slot(value = "getProxy", defaultValue = SlotDefaultValue.EMPTY, description = "")
    TeleCallLauncher fetchProxy() {
        // Reads the getProxy slot from proxyConfig with an empty default.
        return ConfigReader.read(proxyConfig, "getProxy", this, "", TeleCallLauncher.class, false);
    }

    private VideoConfRouter() {

    }

    public static VideoConfRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created by class initialization on the first getInstance call.
     */
    static class InstanceHolder {
        private static final VideoConfRouter INSTANCE = new VideoConfRouter();

        private InstanceHolder() {}
    }

    @Override
    public boolean canRequest(Context context, RequestType requestType, List<UserIdentityObject> members) {
        if(proxy != null) {
            return proxy.canRequest(context, requestType, members);
        }
        return false;
    }

    @Override
    public void startCall(Context context, UserIdentityObject caller, String phoneNumber, boolean isVideo, TelBizNumInfo telBizNumInfo, String iourId) {
        if(proxy != null) {
            proxy.startCall(context, caller, phoneNumber, isVideo, telBizNumInfo, iourId);
        }
    }

    @Override
    public void startVoipCall(Context context, long subjectId, TelBizNumInfo telBizNumInfo, VoipCallParams voipCallParams) {
        if(proxy != null) {
            proxy.startVoipCall(context, subjectId, telBizNumInfo, voipCallParams);
        }
    }

}

/*
 * Registers a call launcher plugin under "and_tele_common_navigation". Each method passes its
 * arguments unchanged to a static CallLauncher method and holds no state of its own.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.operation.RequestType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

@RegisterPlugin("and_tele_common_navigation")
public class CommonNavigationPlugin implements TeleCallLauncher {

    @Override
    public void startCall(Context context, UserIdentityObject identity, String appName, boolean isMobileCall, TelBizNumInfo bizInfo, String linkRoomId) {
        CallLauncher.startFreeCallWithAgent(context, identity, appName, isMobileCall, bizInfo, linkRoomId);
    }

    @Override
    public boolean canRequest(Context context, RequestType requestType, List<UserIdentityObject> params) {
        // The result of the conflict check is returned exactly as it comes back, as the answer to
        // whether the request may proceed.
        return CallLauncher.hasCallConflict(context, requestType, params);
    }

    @Override
    public void startVoipCall(Context context, long targetUid, TelBizNumInfo info, VoipCallParams params) {
        CallLauncher.startBizCallByUid(context, targetUid, info, params);
    }
}

/*
 * Serves the "showJoinGroupApply" JS API: a page hands in a group (groupId, name, avatar,
 * groupMembersCount, needVerify, isMember) and the IM module opens its join-group application
 * page for it (ImUiService.joinGroupApply).
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowJoinGroupApplyApi implements JsApiHandler {

    private static final String SHOW_JOIN_GROUP_APPLY = "showJoinGroupApply";

    @Override
    public List<String> getApiNameList() {
        List<String> names = new ArrayList<>();
        names.add(SHOW_JOIN_GROUP_APPLY);
        return names;
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        if (!SHOW_JOIN_GROUP_APPLY.equals(api) || request == null || callback == null) {
            return false;
        }
        JSONObject params = request.getParams();
        String groupId = params == null ? null : params.getString("groupId");
        if (TextUtils.isEmpty(groupId)) {
            callback.fail("1", "groupId is empty");
            return true;
        }
        ImUiService uiService = ServiceLocator.get(ImUiService.class);
        if (uiService == null) {
            callback.fail("3", "im service is not ready");
            return true;
        }
        GroupInfo info = new GroupInfo();
        info.groupId = groupId;
        info.name = params.getString("name");
        info.avatar = params.getString("avatar");
        info.groupMembersCount = params.getIntValue("groupMembersCount");
        info.needVerify = params.getBooleanValue("needVerify");
        info.isMember = params.getBooleanValue("isMember");
        uiService.joinGroupApply(info, null);
        callback.success(new JSONObject());
        return true;
    }
}

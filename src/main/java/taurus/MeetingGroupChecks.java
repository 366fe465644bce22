/*
 * Static null-tolerant checks on group models: whether a group config is switched on, and whether
 * a group model lacks an id.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupConfigModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupModel;

import owt.base.utils.ConvertUtil;

public class MeetingGroupChecks {
    public static boolean isConfigEnabled(MoziMeetingGroupConfigModel config) {
        // Only a status that converts to exactly 1 counts as enabled; a null config, or a status
        // that falls back to the default 0, yields false.
        if (config != null && ConvertUtil.convertInteger(config.status, 0) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isGroupInvalid(MoziMeetingGroupModel group) {
        // TextUtils.isEmpty treats both a null and an empty groupId as invalid.
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return true;
        }
        return false;
    }
}

/*
 * Carries one user's confirmation state: id, nickname, avatar, status code and several timestamps.
 * It is converted either from a BasicUserModel or from a UserIdentityObject. The model conversion
 * parses every numeric field through LongParser, while the identity conversion starts the user as
 * Unconfirmed with all times zero and finished false. The list converters skip null entries and
 * return an empty list, never null, for a null input, and getStatusLabel looks up a label for the
 * status code in the shared STATUS_LABELS map.
 */
package taurus;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.idl.BasicUserModel;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户确认信息
 */
public class UserConfirmInfo {
    public static final int MAX_COUNT = 10;

    /**
     * Shared by all instances, and nothing in this class adds entries. getStatusLabel therefore
     * returns null until entries keyed by the status code as a string are put here.
     */
    public static Map<String, String> STATUS_LABELS = new HashMap<>();

    // 用户id
    public long userId;
    // 昵称
    public String nickName;
    // 头像
    public String avatarMediaId;
    // 确认状态 {@link com.alibaba.android.ding.base.objects.ObjectDing.ConfirmationStatus}
    public int confirmStatus;
    // 确认时间，时间戳
    public long confirmTime;
    // 确认状态修改时间
    public long statusChangeTime;
    // 用户完成确认时间，时间戳
    public long finishTime;
    // 是否已完成
    public boolean finished;

    public int type;

    // 更新时间，时间戳
    public long updateTime;


    public static UserConfirmInfo fromBasicModel(BasicUserModel basicUserModel) {
        if (basicUserModel == null) {
            return null;
        }

        UserConfirmInfo confirmInfo = new UserConfirmInfo();
        confirmInfo.userId = LongParser.parse(basicUserModel.uid);
        confirmInfo.nickName = basicUserModel.nick;
        confirmInfo.avatarMediaId = basicUserModel.avatarMediaId;
        confirmInfo.confirmStatus = LongParser.parseInt(basicUserModel.confirmStatus);
        confirmInfo.confirmTime = LongParser.parse(basicUserModel.confirmTime);
        confirmInfo.statusChangeTime = LongParser.parse(basicUserModel.statusChangeTime);
        confirmInfo.finishTime = LongParser.parse(basicUserModel.finishTime);
        confirmInfo.finished = LongParser.parseBoolean(basicUserModel.isFinish, false);
        return confirmInfo;
    }

    public static List<UserConfirmInfo> fromBasicModels(List<BasicUserModel> basicModels) {
        List<UserConfirmInfo> confirmInfos = new ArrayList<>();
        if (basicModels == null) {
            return confirmInfos;
        }
        for (BasicUserModel model : basicModels) {
            // Nulls are skipped before conversion, so the returned list never contains null.
            if (model == null) {
                continue;
            }
            confirmInfos.add(fromBasicModel(model));
        }
        return confirmInfos;
    }

    public static UserConfirmInfo fromIdentity(UserIdentityObject identityObject) {
        if (identityObject == null) {
            return null;
        }

        UserConfirmInfo confirmInfo = new UserConfirmInfo();
        confirmInfo.userId = identityObject.uid;
        confirmInfo.nickName = identityObject.nick;
        confirmInfo.avatarMediaId = identityObject.mediaId;
        // A user taken from an identity has no confirmation data yet, so the status is Unconfirmed
        // and all times are zero.
        confirmInfo.confirmStatus = ObjectDing.ConfirmationStatus.Unconfirmed.getValue();
        confirmInfo.confirmTime = 0;
        confirmInfo.statusChangeTime = 0;
        confirmInfo.finishTime = 0;
        confirmInfo.finished = false;
        return confirmInfo;
    }

    public static List<UserConfirmInfo> fromIdentities(List<UserIdentityObject> identityObjectList) {
        List<UserConfirmInfo> confirmInfos = new ArrayList<>();
        if (identityObjectList == null) {
            return confirmInfos;
        }
        for (UserIdentityObject model : identityObjectList) {
            // Null entries are filtered by checking the converted result, since fromIdentity
            // returns null for a null input.
            UserConfirmInfo confirmInfo = fromIdentity(model);
            if (confirmInfo == null) {
                continue;
            }
            confirmInfos.add(confirmInfo);
        }
        return confirmInfos;
    }

    public String getStatusLabel() {
        if (STATUS_LABELS == null) {
            return null;
        }
        // The key is the decimal string of confirmStatus, so a status of 2 looks up "2". A missing
        // key returns null.
        return STATUS_LABELS.get(String.valueOf(confirmStatus));
    }
}

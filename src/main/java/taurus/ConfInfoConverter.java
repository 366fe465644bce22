/*
 * Turns the meeting server's conference model (MoziConfInfoModel) into the app's pre-join view of a
 * meeting (MoziConfInfoObject), and a server user list into numeric user ids. Status and lock
 * values are copied as the server sends them (MoziConfInfoObject reads 1 as ended / locked); the
 * main host stands as the caller; the members in it are the users whose attend state is Active.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;

import java.util.ArrayList;
import java.util.List;

public final class ConfInfoConverter {

    private ConfInfoConverter() {
    }

    /** Null for a null model. */
    public static MoziConfInfoObject fromConfInfo(MoziConfInfoModel model) {
        if (model == null) {
            return null;
        }
        MoziConfInfoObject info = new MoziConfInfoObject();
        info.confId = model.conferenceId;
        info.roomCode = model.roomCode;
        info.bizType = model.bizType;
        info.title = model.title;
        info.extInfo = model.extInfo;
        info.confStatus = ConvertUtil2.toInt(model.status);
        info.lockStatus = ConvertUtil2.toInt(model.lockStatus);
        if (model.mainHost != null) {
            info.callerId = model.mainHost.userId;
            info.callerNick = model.mainHost.nick;
        }
        List<MoziConfUserModel> active = new ArrayList<>();
        if (model.userList != null) {
            for (MoziConfUserModel user : model.userList) {
                if (user != null && ConvertUtil2.toInt(user.attendStatus) == ConfMember.AttendState.Active.serverState()) {
                    active.add(user);
                }
            }
        }
        info.activeConfMembers = toUserIds(active);
        return info;
    }

    /** The same conversion, as the meeting record list names it. */
    public static MoziConfInfoObject toConfInfoObject(MoziConfInfoModel model) {
        return fromConfInfo(model);
    }

    /** Numeric ids of the users, in order; null users and ids that are not numbers are skipped. */
    public static List<Long> toUserIds(List<MoziConfUserModel> users) {
        List<Long> ids = new ArrayList<>();
        if (users == null) {
            return ids;
        }
        for (MoziConfUserModel user : users) {
            long uid = user == null ? 0L : ConvertUtil2.toLong(user.userId);
            if (uid != 0L) {
                ids.add(uid);
            }
        }
        return ids;
    }
}

/*
 * Turns staff records into HistorySearchModel entries for search history. loadResult builds one
 * model from the StaffInfo given to the constructor, which it reads through the inherited data
 * field, and reports it with false as the first callback argument. Both builders fill in the id,
 * name and avatar, set avatar type 0, and store a JSON-serialised StaffForSp as the payload.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.taurus.models.StaffForSp;
import com.alibaba.taurus.user.interfaze.model.User;

public class HistorySearchProvider extends BaseProvider<StaffInfo> {
    public HistorySearchProvider(StaffInfo obj) {
        super(obj);
    }

    @Override
    public void loadResult(BaseProvider.ResultCallback callback) {
        callback.onResult(false, buildFromStaff(data));
    }

    private HistorySearchModel buildFromUser(User user) {
        HistorySearchModel model = new HistorySearchModel(user.accountId);
        model.setName(user.displayName);
        model.setAvatar(user.avatar);
        model.setAvatarType(0);
        StaffForSp staffForSp = StaffForSp.getStaffForSp(user);
        // The intent is copied from data only when data is present, so a null data still yields a
        // payload, just without an intent.
        if (null != data) {
            staffForSp.setIntent(data.mStaffIntent);
        }
        model.setPayload(JSON.toJSONString(staffForSp));
        return model;
    }

    private HistorySearchModel buildFromStaff(StaffInfo staffInfo) {
        HistorySearchModel model = new HistorySearchModel(staffInfo.getAccountId());
        model.setName(NameFormatter.format(staffInfo.staff));
        model.setAvatar(staffInfo.getAvatar());
        model.setAvatarType(0);
        model.setPayload(JSON.toJSONString(StaffForSp.getStaffForSp(staffInfo)));
        return model;
    }
}

/*
 * Builds a `ConfRecord` from a conference-record query result, or returns null when the result or
 * its `confInfoModel` is missing. The first user whose role has bit 1 set supplies `startTime` and
 * is left out of `memberIds`. Every other non-null user adds a parsed id. The remaining fields are
 * parsed or copied from `confInfoModel` and the result's status code.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryConferenceRecordResultModel;

import java.util.LinkedList;

public class ConferenceRecordMapper {
    public static ConfRecord toRecord(MoziQueryConferenceRecordResultModel moziQueryConferenceRecordResultModel) {
        if (moziQueryConferenceRecordResultModel != null && moziQueryConferenceRecordResultModel.confInfoModel != null) {
            MoziConfInfoModel confInfoModel = moziQueryConferenceRecordResultModel.confInfoModel;
            ConfRecord confRecord = new ConfRecord();
            // first user whose role has bit 1 set
            MoziConfUserModel moziConfUserModel = CollectionUtils4.find(confInfoModel.userList, new Filter3<MoziConfUserModel>() {
                @Override
                public boolean filter(MoziConfUserModel user) {
                    // Role 3 (binary 11) matches, role 2 (binary 10) does not. Null users and null
                    // roles never match.
                    return user != null && user.role != null && (user.role.intValue() & 1) != 0;
                }
            });
            if (moziConfUserModel != null) {
                confRecord.startTime = LongParser.parse(moziConfUserModel.userId);
            }
            confRecord.title = confInfoModel.conferenceId;
            confRecord.endTime = LongParser.parse(confInfoModel.startTime);
            confRecord.createTime = LongParser.parse(confInfoModel.acceptTime);
            confRecord.updateTime = LongParser.parse(confInfoModel.endTime);
            confRecord.hostName = confInfoModel.bizType;
            confRecord.memberIds = new LinkedList<>();
            for (MoziConfUserModel userModel : confInfoModel.userList != null ? confInfoModel.userList : new LinkedList<MoziConfUserModel>()) {
                // The identity comparison excludes only the matched object itself, so a different
                // entry with the same `userId` is still added.
                if (userModel != null && userModel != moziConfUserModel) {
                    confRecord.memberIds.add(Long.valueOf(LongParser.parse(userModel.userId)));
                }
            }
            confRecord.type = LongParser.parseInt(moziQueryConferenceRecordResultModel.statusCode);
            return confRecord;
        }
        return null;
    }
}

/*
 * Converts server calendar models into ReservedConfRecord values by copying fields one to one. The
 * string times and the status go through LongParser, and the parsed status becomes the record type
 * that decides between reserved and cancelled.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.ReservedConfCalendarModel;

import java.util.ArrayList;
import java.util.List;

public class ReservedConfCalendarMapper {
    public static ReservedConfRecord fromCalendarModel(ReservedConfCalendarModel calendarModel) {
        if (calendarModel == null) {
            return null;
        }
        ReservedConfRecord rst = new ReservedConfRecord();
        rst.conferenceId = calendarModel.conferenceId;
        rst.title = calendarModel.title;
        rst.startTime = LongParser.parse(calendarModel.startTime);
        rst.endTime = LongParser.parse(calendarModel.endTime);
        rst.type = LongParser.parse(calendarModel.status);
        rst.logicConferenceId = calendarModel.logicConferenceId;
        rst.detailUrl = calendarModel.detailUrl;
        return rst;
    }

    /**
     * Returns null rather than an empty list when the input is null or empty. Null models are
     * dropped, so the result may be shorter than the input.
     */
    public static List<ReservedConfRecord> fromCalendarModels(List<ReservedConfCalendarModel> calendarModels) {
        if (CollectionUtils5.isEmpty(calendarModels)) {
            return null;
        }
        List<ReservedConfRecord> rst = new ArrayList<>(calendarModels.size());
        for (ReservedConfCalendarModel model : calendarModels) {
            ReservedConfRecord confRecord = fromCalendarModel(model);
            if (confRecord != null) {
                rst.add(confRecord);
            }
        }
        return rst;
    }
}

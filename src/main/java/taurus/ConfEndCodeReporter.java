/*
 * Commits one end-code event per session when the behavior is marked ready, then sends follow-up
 * reports for selected values. setSession must run before markReady, which reads the stored
 * session and does nothing more when it is null. The tracker point is registered once per process
 * through a static flag, ahead of the first commit.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

// 上报会议的结束码
public class ConfEndCodeReporter extends BaseConfBehavior {
    private static final String MODULE_NAME = "mcs_android";
    private static final String END_CODE_POINT = "mcs_end_code";
    private static final String END_CODE_DIMENSION = "end_code";

    private static boolean registered = false;
    private IConfSession session;

    public ConfEndCodeReporter() {
    }

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        this.session = session;
    }

    @Override
    public void markReady() {
        super.markReady();
        if(this.session == null) {
            return;
        }
        // Registration happens before the commit below. The point carries only the end_code
        // dimension and an empty measure set.
        registerEndCodeMetric();

        DimensionValueSet dimension = DimensionValueSet.create();
        // The value recorded as end_code is whatever getOnlineMemberCount returns, and every
        // branch below tests that same value.
        dimension.setValue(END_CODE_DIMENSION, String.valueOf(session.getOnlineMemberCount()));
        MeasureValueSet measure = MeasureValueSet.create();

        Tracker2.getInstance().commit(MODULE_NAME, END_CODE_POINT, dimension, measure);

        // A value of 10006 additionally sends an app_heartbeat report through StatisticHelper.
        if (session.getOnlineMemberCount() == 10006){
            //上报心跳错误
            StatisticHelper.getInstance().report(session,"app_heartbeat");
        }

        // 以下结束码按连接断开告警
        if (session.getOnlineMemberCount() == 65601 ||
                session.getOnlineMemberCount() == 15489 ||
                session.getOnlineMemberCount() == 65611 ||
                session.getOnlineMemberCount() == 65612){
            // The extra JSON carries conf_id, taken from getLocalUserId, and the end_code value. A
            // conference scene (biz type) of "2" selects the media-cast disconnected alarm type; any other
            // type selects the general disconnected one.
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("conf_id", session.getLocalUserId());
            extraInfo.put(END_CODE_DIMENSION,String.valueOf(session.getOnlineMemberCount()));
            TeleConfAlarmHelper.AlarmType type=   StringUtils3.equalsSafe("2", session.getConfInfo().getScene()) ?
            TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_MEDIA_CAST_DISCONNECTED :
            TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_DISCONNECTED;

            TeleConfAlarmHelper.getInstance().alarmWithName(type,"mcs_disconnected",
                    JsonUtils6.mapToJsonString(extraInfo));
        }
    }


    private static void registerEndCodeMetric() {
        // The flag is static, so registration runs at most once across all instances.
        if(registered) return;
        registered = true;

        DimensionSet dimension = DimensionSet.create();
        dimension.addDimension(END_CODE_DIMENSION);
        MeasureSet measure = MeasureSet.create();
        Tracker2.getInstance().register(MODULE_NAME, END_CODE_POINT, dimension, measure);
    }
}

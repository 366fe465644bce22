/*
 * Runs a repeating task on the ThreadPool worker looper every 60 seconds. On each run, if the
 * network is up, every stored AlarmModel with a nonzero success or fail count becomes a string map
 * sent through TraceLogger2.logAlarm. After any pass that found models, AlarmModelStore is
 * cleared, so counters start again from zero for the next window. The first run happens one
 * interval after construction, and each new instance starts its own independent loop.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.trace.model.Key;
import com.alibaba.taurus.android.trace.model.MultiKeyMap;
import com.alibaba.taurus.android.trace.model.alarm.AlarmModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 警报上报工作器
 * <p>
 * 每隔 60 秒运行一次，在网络可用时收集所有警报计数器数据，并上报成功/失败次数和运行时间统计信息。
 * </p>
 *
 */
public class AlarmReportWorker {

    private final String workerTag;

    /** 上报间隔时间（秒） */
    private int reportIntervalSeconds;

    /**
     * 构造函数 - 初始化警报上报工作器
     *
     */
    public AlarmReportWorker() {
            // 工作器标签
            this.workerTag = "TraceDataReportWorker";
            // 默认60秒上报一次
            this.reportIntervalSeconds = 60;

            // 创建 Handler 用于定时任务调度
            final Handler handler = new Handler(ThreadPool.getWorkerThread().getLooper());

            // 启动定时任务循环
            handler.postDelayed(new Runnable() {

                // The task reposts itself after every run, whether or not the network was
                // available.
                @Override
                public void run() {
                    // 检查网络连接状态
                    final boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(AppContext2.getContext());

                    // While offline, nothing is reported or cleared, so counts keep accumulating
                    // into the next run's report.
                    if (isNetworkAvailable) {
                        // 执行警报上报
                        reportAlarms();
                    }

                    // 重新调度下一次执行
                    handler.postDelayed(this, AlarmReportWorker.this.reportIntervalSeconds * 1000);
                }
            }, reportIntervalSeconds * 1000);


    }

    /**
     * 执行警报上报操作
     * <p>
     * 遍历所有已收集的警报事件数据，跳过没有成功或失败次数的事件，格式化后上报，最后清空已收集的数据。
     * </p>
     */
    private void reportAlarms() {
        // 获取当前收集的所有警报事件
        MultiKeyMap<String, String, AlarmModel> lastAlarmModels = AlarmModelStore.getInstance().getAlarmModels();

        // 只处理有警报事件的情况
        if (lastAlarmModels.size() > 0) {
            Iterator<Key<String, String>> iterator = lastAlarmModels.keySet().iterator();
            //遍历当前的所有警报事件
            while (iterator.hasNext()) {
                String eventName = null;
                String eventType = null;
                Map<String, String> params = null;
                Key<String, String> key = iterator.next();
                eventName = key.getKey1();
                eventType = key.getKey2();
                // eventType is reassigned further down, so both key parts are read from the key
                // before the model is fetched.
                AlarmModel alarmModel = lastAlarmModels.get(eventName, eventType);

                // 只上报有数据的警报事件
                if (alarmModel.failCount > 0 || alarmModel.successCount > 0) {
                    // 构建监控参数
                    params = new HashMap<String, String>();
                    params.put("successCount", String.valueOf(alarmModel.successCount));
                    params.put("failCount", String.valueOf(alarmModel.failCount));
                    params.put("monitorType", "bizCounter");
                    // Custom args are added after the fixed keys, so an arg named successCount,
                    // failCount or monitorType replaces the computed value.
                    if (alarmModel.args != null && alarmModel.args.size() > 0) {
                        // 添加自定义参数
                        params.putAll(alarmModel.args);
                    }
                    // 添加成功请求的运行时间
                    if (alarmModel.successRuntime >= 0) {
                        // A negative successRuntime leaves out both the runtime key and the
                        // monitorSubType key.
                        params.put("successRuntime", String.valueOf(alarmModel.successRuntime));
                        params.put("monitorSubType", "bizAverageCounter");
                    }
                    // 处理带子类型的事件
                    if (alarmModel.hasSubType && !TextUtils.isEmpty(alarmModel.eventSubType)) {
                        if (eventType.endsWith(alarmModel.eventSubType)) {
                            // Strips the subtype plus one separator character. Example: eventType
                            // "upload_image" with subtype "image" gives 12 - 5 - 1 = 6, leaving
                            // "upload".
                            eventType = eventType.substring(0, eventType.length() - alarmModel.eventSubType.length() - 1);
                        }
                        // 追加子类型参数
                        params.put("requestType", alarmModel.eventSubType);
                    }
                    // Models skipped for having zero counts are still removed by the clear that
                    // follows the loop.
                    TraceLogger2.logAlarm(eventName, eventType, params);
                }

            }
            // 清空已上报的警报数据
            AlarmModelStore.getInstance().clearAlarmModels();
        }
    }
}

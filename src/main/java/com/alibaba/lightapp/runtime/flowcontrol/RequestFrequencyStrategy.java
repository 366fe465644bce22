/*
 * Counts calls per JS API name in fixed time windows and flags a call once the window's count
 * passes the configured limit. Records live in a concurrent map keyed by API name. A background
 * clear task, posted at most once at a time, drops records that have gone idle. An over-limit call
 * is always traced and counted, but the alarm goes out once per window, and the call is actually
 * stopped only when the name is blacklisted.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import android.os.SystemClock;

import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiRequest;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.thread.IOExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.ActivityUtils;
import taurus.StringUtils2;

class RequestFrequencyStrategy extends BaseStrategy {

    /**
     * Lets acquire post a single clear task at a time; run() clears the flag at the end, so the
     * next acquire posts another.
     */
    private volatile boolean mClearTaskRunning = false;

    private ConcurrentHashMap<String, Record> mRecordMap = new ConcurrentHashMap<>();

    private DefaultExecutor mIOExecutor = new DefaultExecutor();

    private IOExecutor.Task mClearTask = new IOExecutor.Task("JsFlowController-ClearRecord", 30 * 1000L) {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            for (Map.Entry<String, Record> entry : mRecordMap.entrySet()) {
                Record record = entry.getValue();
                // Keeps a record for two windows: with a 60000 ms window, a record started at t=0
                // is removed by the first run after t=120000.
                if (now > record.startTime + record.config.frequencyLimitTime * 2) {
                    mRecordMap.remove(entry.getKey());
                }
            }
            mClearTaskRunning = false;
        }
    };

    public RequestFrequencyStrategy() {}

    @Override
    public FlowControlResult acquire(JsApiRequest request) {
        // Null means the name is empty or whitelisted, so the call is not counted.
        FlowControlConfig.Config config = FlowControlConfig.getConfig(request.getJsApiName());
        if (config == null) {
            return null;
        }

        if (!mClearTaskRunning) {
            mClearTaskRunning = true;
            mIOExecutor.post(mClearTask);
        }

        Record record = mRecordMap.get(request.getJsApiName());
        if (record == null) {
            // Record starts with counter 1, so this first call counts toward the window.
            mRecordMap.put(request.getJsApiName(), new Record(config));
        } else {
            long now = SystemClock.elapsedRealtime();
            // Window expired: reset() restarts the window at now with counter 1 and clears
            // hasCommit, allowing one new alarm.
            if (now > record.startTime + record.config.frequencyLimitTime) {
                record.reset();
            } else {
                record.counter ++;
                // With a limit of 100, calls 1 to 100 in a window pass and call 101 gets a result;
                // every later call in the window also gets one, while commitAlarm sends only the
                // first alarm.
                if (record.counter > record.config.frequencyLimitNum) {
                    RuntimeTrace.trace("JsApi_FlowControl", null, request.getAppId(),
                            new Object[]{StringUtils2.concat(new String[]{"[FlowControl]type=JsApi RequestFrequencyStrategy, jsApiName=",
                            request.getJsApiName(), ",now=", String.valueOf(ActivityUtils.getCurrentTime()), ",record=", record.toString()})});
                    StatisticsWorker.commitFlowControl(request.getAppId(), request.getJsApiName(), record.counter);
                    commitAlarm(request, record);
                    FlowControlResult result = new FlowControlResult();
                    // Non-blacklisted names still return a result, which ends the controller's
                    // chain, but stopRequest stays false.
                    result.stopRequest = FlowControlConfig.inBlacklist(request.getJsApiName());
                    result.payload = "[JsFlowControl] too many request.".getBytes();
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    protected void fillAlarmInfo(Map<String, String> params, JsApiRequest request, Record record) {
        super.fillAlarmInfo(params, request, record);
        params.put("type", "RequestFrequencyStrategy");
    }

}

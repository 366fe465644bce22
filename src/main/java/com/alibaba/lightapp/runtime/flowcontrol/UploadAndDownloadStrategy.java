/*
 * Rate-limits file JsApi requests per unique key, but only while the app is not in the foreground.
 * Each key owns a Record in a concurrent map with a counter checked against two windows: with the
 * default config, at most 20 requests in the first minute and 100 within five minutes. A request
 * over a limit gets a stop result with an error payload. It also triggers commitAlarm, which
 * traces and commits statistics every time, but reports, and for the long window kills the
 * process, only once per hasCommit flag. acquire posts a cleanup task when none is pending, and
 * that task drops stale records.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import android.os.SystemClock;

import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiFileRequest;
import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiRequest;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.android.Foreground;
import com.selrovel.protocol.thread.IOExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.MainThreadHandler;
import taurus.TimeUtils;

/**
 * 控制文件上传、下载的api<br>
 */
class UploadAndDownloadStrategy extends BaseStrategy {

    /**
     * Shared between acquire and the cleanup task on the executor thread; a concurrent map lets
     * cleanup iterate while acquire inserts.
     */
    private ConcurrentHashMap<String, Record> mRecordMap = new ConcurrentHashMap<String, Record>();
    private DefaultExecutor mIOExecutor = new DefaultExecutor();
    /**
     * Volatile flag set in acquire before posting and cleared at the end of the task, so at most
     * one cleanup is queued at a time.
     */
    private volatile boolean mClearTaskRunning = false;
    private IOExecutor.Task mClearTask = new IOExecutor.Task("ClearRecord", 60 * 1000L) {
        @Override
        public void run() {
            // 清除超过2倍的maxFrequencyLimitTime时间的Record
            long now = SystemClock.elapsedRealtime();
            Iterator<Map.Entry<String, Record>> iterator = mRecordMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Record> entry = iterator.next();
                Record record = entry.getValue();
                // Stale means older than twice the long window: with startTime 0 and 300000 ms,
                // the record goes once now exceeds 600000.
                if (now > record.startTime + 2 * record.config.maxFrequencyLimitTime) {
                    String uniqueKey = entry.getKey();
                    // Removing through the map while iterating is allowed because
                    // ConcurrentHashMap iterators are weakly consistent and do not throw
                    // ConcurrentModificationException.
                    mRecordMap.remove(uniqueKey);
                }
            }
            // Clearing the flag lets the next background request post cleanup again, so cleanup
            // only runs while requests keep arriving.
            mClearTaskRunning = false;
        }
    };
    /**
     * Passed to every new Record; the limits are then read back through record.config.
     */
    private FlowControlConfig.Config mConfig;

    public UploadAndDownloadStrategy() {
        mConfig = new FlowControlConfig.Config();
        mConfig.frequencyLimitTime = 60 * 1000L; // 1分钟
        mConfig.frequencyLimitNum = 20; // 20次
        mConfig.maxFrequencyLimitTime = 5 * 60 * 1000L; // 5分钟
        mConfig.maxFrequencyLimitNum = 100; // 100次
    }

    @Override
    public IFlowControlStrategy.FlowControlResult acquire(JsApiRequest jsApiRequest) {
        // Non-file requests get null, which is also what every passing path below returns.
        if (!(jsApiRequest instanceof JsApiFileRequest)) {
            return null;
        }

        JsApiFileRequest jsApiFileRequest = (JsApiFileRequest) jsApiRequest;
        // Foreground requests are neither counted nor checked, so counters only grow while the app
        // is backgrounded.
        if (Foreground.get().isForeground()) {
            // 前台，不控制
            return null;
        }

        String uniqueKey = jsApiFileRequest.getUniqueKey();
        if (!mClearTaskRunning) {
            mClearTaskRunning = true;
            mIOExecutor.post(mClearTask);
        }

        //平台端限制
        Record record = mRecordMap.get(uniqueKey);
        // A key's first request only creates its record and always passes.
        if (record == null) {
            record = new Record(mConfig);
            mRecordMap.put(uniqueKey, record);
        } else {
            long now = SystemClock.elapsedRealtime();
            // Short window: blocked requests still increment the counter, held below the long
            // limit, so with the default limit of 20, the request that takes it to 21 and every
            // one after it is refused.
            if (now <= record.startTime + record.config.frequencyLimitTime) {
                if (record.counter < record.config.maxFrequencyLimitNum - 1) {
                    record.counter++;
                }
                if (record.counter > record.config.frequencyLimitNum) {
                    // A short-window breach alarms without killing the process.
                    commitAlarm(jsApiFileRequest, record, false);
                    IFlowControlStrategy.FlowControlResult acquireResult = new IFlowControlStrategy.FlowControlResult();
                    acquireResult.stopRequest = true;
                    acquireResult.payload = "[JsFlowControl] too many request.".getBytes();
                    return acquireResult;
                }
            } else if (now <= record.startTime + record.config.maxFrequencyLimitTime) {
                record.counter++;
                if (record.counter == record.config.maxFrequencyLimitNum) {
                    // 需要上报告警
                    // 再次重新上传，进行告警上报
                    record.hasCommit = false;
                    RuntimeTrace.trace("JsApi_FlowControl", jsApiFileRequest.getAppId(), "",
                            new Object[]{StringUtils.getAppendString("[FlowControl]type=JsApi UploadAndDownloadStrategy, jsApiName=",
                            jsApiFileRequest.getJsApiName(), ",uniqueKey=", uniqueKey, ", need second upload and alarm",
                            ",now=", String.valueOf(TimeUtils.now()), ",record=", record.toString())});
                    // The request that reaches exactly 100 is allowed through.
                    return null;
                } else if (record.counter > record.config.maxFrequencyLimitNum) {
                    // Beyond 100 the alarm is raised with isKillSelf, which can end the process.
                    commitAlarm(jsApiFileRequest, record, true);
                    IFlowControlStrategy.FlowControlResult acquireResult = new IFlowControlStrategy.FlowControlResult();
                    acquireResult.stopRequest = true;
                    acquireResult.payload = "[JsFlowControl] too many request.".getBytes();
                    return acquireResult;
                }
            } else {
                // Past the long window the record is reset and this request passes.
                record.reset();
            }
        }

        return null;
    }

    /**
     * Traces and commits statistics on every blocked request; reporting and the kill depend on
     * hasCommit below.
     */
    private void commitAlarm(final JsApiFileRequest jsApiFileRequest, Record record, boolean isKillSelf) {
        RuntimeTrace.trace("JsApi_FlowControl", jsApiFileRequest.getAppId(), "",
                new Object[]{StringUtils.getAppendString("[FlowControl]type=JsApi UploadAndDownloadStrategy, jsApiName=",
                jsApiFileRequest.getJsApiName(), ",uniqueKey=", jsApiFileRequest.getUniqueKey(), ", filePath=",
                jsApiFileRequest.getFilePath(), ", fileSize=", String.valueOf(jsApiFileRequest.getFileSize()),
                ", isKillSelf=", String.valueOf(isKillSelf), ",now=", String.valueOf(TimeUtils.now()), ",record=",
                record.toString())});
        //统计并报警
        StatisticsWorker.commitUploadFlowControl(jsApiFileRequest.getAppId(), jsApiFileRequest.getJsApiName(), record.counter, jsApiFileRequest.getFileSize());

        // hasCommit stops repeated blocked requests from sending duplicate reports or posting more
        // than one kill.
        if (record.hasCommit) {
            return;
        }
        record.hasCommit = true;

        reportFlowAlarm(jsApiFileRequest, record);
        if (isKillSelf) {
            RuntimeTrace.trace("JsApi_FlowControl", jsApiFileRequest.getAppId(), "",
                    new Object[]{StringUtils.getAppendString("[FlowControl]type=JsApi UploadAndDownloadStrategy, jsApiName=",
                    jsApiFileRequest.getJsApiName(), ",too many request will kill myself. now=",
                    String.valueOf(TimeUtils.now()), ",record=", record.toString())});
            // The kill runs on the main thread one second later, so acquire still returns its stop
            // result first.
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟1秒kill自己
                    RuntimeTrace.trace("JsApi_FlowControl", jsApiFileRequest.getAppId(), "",
                            new Object[]{StringUtils.getAppendString("[FlowControl]type=JsApi UploadAndDownloadStrategy, jsApiName=",
                            jsApiFileRequest.getJsApiName(), ",too many request kill myself.")});
                    // Kills this app's own process by pid, ending every component running in it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 1000L);
        }
    }

    /**
     * Eight fields describing the blocked request and its record are handed to reportAlarm.
     */
    private void reportFlowAlarm(JsApiFileRequest jsApiRequest, Record record) {
        Map<String, String> alarmMap = new HashMap<String, String>(10);
        alarmMap.put("title", "js_api_flow_control_alarm");
        alarmMap.put("type", "UploadAndDownloadStrategy");
        alarmMap.put("appId", jsApiRequest.getAppId());
        alarmMap.put("jsApiName", jsApiRequest.getJsApiName());
        alarmMap.put("filePath", jsApiRequest.getFilePath());
        alarmMap.put("fileSize", String.valueOf(jsApiRequest.getFileSize()));
        // Wall-clock time, unlike the elapsedRealtime values used for the windows.
        alarmMap.put("time", String.valueOf(System.currentTimeMillis()));
        alarmMap.put("record", record.toString());

        reportAlarm(alarmMap);
    }
}

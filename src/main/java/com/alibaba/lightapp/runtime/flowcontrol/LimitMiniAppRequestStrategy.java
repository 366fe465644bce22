/*
 * Blocks every JS API call from a mini app whose per-app remote switch is on, whatever the rate. A
 * blocked call is traced and counted with a count of 0. It also raises an alarm, and the result
 * always stops the request.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiRequest;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.StringUtils2;

/**
 * Check mini app config, if in mini app black list, check fail, and report alarm.
 */
class LimitMiniAppRequestStrategy extends BaseStrategy {
    public LimitMiniAppRequestStrategy() {}

    @Override
    public FlowControlResult acquire(JsApiRequest request) {
        if (JsApiGrayUtils.isDisableOpenPlatformMiniAppRequest(request.getAppId())) {
            RuntimeTrace.trace("JsApi_FlowControl", null, request.getAppId(),
                    new Object[]{StringUtils2.concat(new String[]{"[FlowControl]type=JsApi LimitMiniAppRequestStrategy, miniAppId=",
                    request.getAppId(), ",now=", String.valueOf(ActivityUtils.getCurrentTime())})});
            StatisticsWorker.commitFlowControl(request.getAppId(), request.getJsApiName(), 0);
            FlowControlConfig.Config config = FlowControlConfig.getConfig(request.getJsApiName());
            // A fresh Record is built each time, so hasCommit starts false and an alarm is sent
            // for every blocked call, not once per window.
            Record record = new Record(config);
            commitAlarm(request, record);
            FlowControlResult result = new FlowControlResult();
            result.stopRequest = true;
            result.payload = "[JsFlowControl] too many request.".getBytes();
            return result;
        }
        return null;
    }

    @Override
    protected void fillAlarmInfo(Map<String, String> params, JsApiRequest request, Record record) {
        super.fillAlarmInfo(params, request, record);
        params.put("type", "LimitMiniAppRequestStrategy");
    }
}

package com.alibaba.lightapp.runtime;

import taurus.TraceAlarm;

/**
 * 流量预警代理接口
 */
public interface OnFlowControllerAlarmDelegate {

    /**
     * 小程序或网站流量接近已设置的告警数
     *
     * @param alarmData 告警信息对象
     */
    void reportFlowAlarm(TraceAlarm alarmData);
}

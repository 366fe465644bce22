/*
 * Holds the Android response to a jailbroken or rooted device as three separate Integer fields,
 * one for each escalating action level. Nothing here makes them mutually exclusive, so any mix of
 * values, including all null, can be set at once.
 */
package com.jaltatix.emm.stategy.entity.deviceRoot;

/**
 * 设备越狱/ROOT_安卓规则内容
 */
public class DeviceRootAndroid {
  //仅发送告警日志
  private Integer sendAlarmLog;
  //发送告警日志并清除应用数据
  private Integer sendAlarmLogAndClearData;
  //发送告警日志,清除应用数据并销毁应用密钥
  private Integer sendAlarmLogAndClearDataAndDestroyKey;

  /**
   * All three getters return boxed Integers that may be null, so callers must check before
   * unboxing.
   */
  public Integer getSendAlarmLog() {
    return sendAlarmLog;
  }

  public Integer getSendAlarmLogAndClearData() {
    return sendAlarmLogAndClearData;
  }

  public Integer getSendAlarmLogAndClearDataAndDestroyKey() {
    return sendAlarmLogAndClearDataAndDestroyKey;
  }

  public void setSendAlarmLog(Integer sendAlarmLog) {
    this.sendAlarmLog = sendAlarmLog;
  }

  public void setSendAlarmLogAndClearData(Integer sendAlarmLogAndClearData) {
    this.sendAlarmLogAndClearData = sendAlarmLogAndClearData;
  }

  public void setSendAlarmLogAndClearDataAndDestroyKey(Integer sendAlarmLogAndClearDataAndDestroyKey) {
    this.sendAlarmLogAndClearDataAndDestroyKey = sendAlarmLogAndClearDataAndDestroyKey;
  }

  @Override
  public String toString() {
    return "DeviceRootAndroid{" +
            "sendAlarmLog=" + sendAlarmLog +
            ", sendAlarmLogAndClearData=" + sendAlarmLogAndClearData +
            ", sendAlarmLogAndClearDataAndDestroyKey=" + sendAlarmLogAndClearDataAndDestroyKey +
            '}';
  }
}

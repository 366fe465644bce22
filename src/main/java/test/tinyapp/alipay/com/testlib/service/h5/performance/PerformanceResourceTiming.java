/*
 * Holds one resource timing entry posted by the page, copied field by field from JSON by key name.
 * parseFrom uses getFloatValue and getLongValue, so missing numeric keys become 0 and missing
 * strings become null. The redirect, secure-connection and transfer-size fields are read as whole
 * numbers, while the other times are floats. toJsonObject delegates serialisation to ReflectUtil.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

import com.alibaba.fastjson.JSONObject;

import test.tinyapp.alipay.com.testlib.util.ReflectUtil;

/** 数据结构 */
public class PerformanceResourceTiming implements Cloneable {

  private float connectEnd;             // 连接结束

  private float connectStart;

  private float domainLookupEnd;

  private float domainLookupStart;

  private float duration;

  private String entryType;

  private float fetchStart;

  private String initiatorType;

  private String name;

  private long redirectEnd;

  private long redirectStart;

  private float requestStart;

  private float responseEnd;

  private float responseStart;

  private long secureConnectionStart;

  private float startTime;

  private long transferSize;

  /**
   * Shallow copy, which is enough because every field is a primitive or a String.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * A null argument throws before any field is read. Otherwise a fresh object is returned on every
   * call.
   */
  public static PerformanceResourceTiming parseFrom(JSONObject json) {
    PerformanceResourceTiming timing = new PerformanceResourceTiming();
    timing.connectEnd = json.getFloatValue("connectEnd");
    timing.connectStart = json.getFloatValue("connectStart");
    timing.domainLookupEnd = json.getFloatValue("domainLookupEnd");
    timing.domainLookupStart = json.getFloatValue("domainLookupStart");
    timing.duration = json.getFloatValue("duration");
    timing.entryType = json.getString("entryType");
    timing.fetchStart = json.getFloatValue("fetchStart");
    timing.initiatorType = json.getString("initiatorType");
    timing.name = json.getString("name");
    timing.redirectEnd = json.getLongValue("redirectEnd");
    timing.redirectStart = json.getLongValue("redirectStart");
    timing.requestStart = json.getFloatValue("requestStart");
    timing.responseEnd = json.getFloatValue("responseEnd");
    timing.responseStart = json.getFloatValue("responseStart");
    timing.secureConnectionStart = json.getLongValue("secureConnectionStart");
    timing.startTime = json.getFloatValue("startTime");
    // A value of 0 here, including a missing key, makes PageItem.createResource classify the
    // resource as offline.
    timing.transferSize = json.getLongValue("transferSize");     // 请求的大小

    return timing;
  }

  public static JSONObject toJsonObject(PerformanceResourceTiming timing) {
    return ReflectUtil.toJsonObject(timing);
  }

  public float getConnectEnd() {
    return connectEnd;
  }

  public float getConnectStart() {
    return connectStart;
  }

  public float getDomainLookupEnd() {
    return domainLookupEnd;
  }

  public float getDomainLookupStart() {
    return domainLookupStart;
  }

  public float getDuration() {
    return duration;
  }

  public String getEntryType() {
    return entryType;
  }

  public float getFetchStart() {
    return fetchStart;
  }

  public String getInitiatorType() {
    return initiatorType;
  }

  public String getName() {
    return name;
  }

  public long getRedirectEnd() {
    return redirectEnd;
  }

  public long getRedirectStart() {
    return redirectStart;
  }

  public float getRequestStart() {
    return requestStart;
  }

  public float getResponseEnd() {
    return responseEnd;
  }

  public float getResponseStart() {
    return responseStart;
  }

  public long getSecureConnectionStart() {
    return secureConnectionStart;
  }

  public float getStartTime() {
    return startTime;
  }

  public long getTransferSize() {
    return transferSize;
  }
}

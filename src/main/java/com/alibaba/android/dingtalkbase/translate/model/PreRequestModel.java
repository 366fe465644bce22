/*
 * The first request of a speech translate transaction (AI's createTask): who asks (bizId, bizType),
 * the input format, the first-frame flag, the sample rate code, the sync type and extra data.
 */
package com.alibaba.android.dingtalkbase.translate.model;

public class PreRequestModel {
    public String bizId;
    public String bizType;
    public Integer inputFormat;
    public Boolean isFirst;
    public Integer sampleRate;
    public Integer syncType;
    public String extendData;
}

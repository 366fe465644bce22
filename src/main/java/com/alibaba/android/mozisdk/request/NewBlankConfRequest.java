/*
 * A request to create an empty meeting session locally (before the server meeting exists), of a
 * given type and business type, with the reason it is created, its extension info and the engine
 * to run on.
 */
package com.alibaba.android.mozisdk.request;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class NewBlankConfRequest {

    private final ConfType type;
    private String bizType;
    private IConfSession.ConfCause cause;
    private String extInfo;
    private EngineType engineType = EngineType.Mcs;

    public NewBlankConfRequest(ConfType type, String bizType) {
        this.type = type == null ? ConfType.VideoConf : type;
        this.bizType = bizType;
    }

    public ConfType getType() {
        return type;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public IConfSession.ConfCause getCause() {
        return cause;
    }

    public void setCause(IConfSession.ConfCause cause) {
        this.cause = cause;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    public void setEngineType(EngineType engineType) {
        this.engineType = engineType;
    }
}

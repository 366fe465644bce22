/*
 * Asks whether the current user has authorised a mini app in a corp for a scenario (cool app
 * code, scenario instance, business parameters and extra info).
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class GetAppAuthStatusRequest implements FieldDecoder {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String bizParamObj;
    @FieldId(3)
    public String appId;
    @FieldId(4)
    public String scenarioInstance;
    @FieldId(5)
    public String coolAppCode;
    @FieldId(6)
    public String extInfo;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.corpId = (String) fieldValue;
                break;
            case 2:
                this.bizParamObj = (String) fieldValue;
                break;
            case 3:
                this.appId = (String) fieldValue;
                break;
            case 4:
                this.scenarioInstance = (String) fieldValue;
                break;
            case 5:
                this.coolAppCode = (String) fieldValue;
                break;
            case 6:
                this.extInfo = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

/*
 * A meeting service IDL model (Mozi Core Create Room Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class MoziCoreCreateRoomModel implements Decodable {
    @FieldId(1)
    public String bizType;
    @FieldId(2)
    public Map<String, String> bookAttributes;
    @FieldId(3)
    public List<MoziConfUserModel> calleeList;
    @FieldId(4)
    public String callerNick;
    @FieldId(5)
    public String conversationId;
    @FieldId(6)
    public Map<String, String> customizeInfo;
    @FieldId(7)
    public Map<String, String> extensionInfo;
    @FieldId(8)
    public MoziCoreGetAccessInfoModel getAccessInfo;
    @FieldId(9)
    public Map<String, String> licenseInfo;
    @FieldId(10)
    public String mode;
    @FieldId(11)
    public Boolean overuse;
    @FieldId(12)
    public String protocolVersion;
    @FieldId(13)
    public String requestId;
    @FieldId(14)
    public String title;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bizType = (String) value;
                break;
            case 2:
                bookAttributes = (Map<String, String>) value;
                break;
            case 3:
                calleeList = (List<MoziConfUserModel>) value;
                break;
            case 4:
                callerNick = (String) value;
                break;
            case 5:
                conversationId = (String) value;
                break;
            case 6:
                customizeInfo = (Map<String, String>) value;
                break;
            case 7:
                extensionInfo = (Map<String, String>) value;
                break;
            case 8:
                getAccessInfo = (MoziCoreGetAccessInfoModel) value;
                break;
            case 9:
                licenseInfo = (Map<String, String>) value;
                break;
            case 10:
                mode = (String) value;
                break;
            case 11:
                overuse = (Boolean) value;
                break;
            case 12:
                protocolVersion = (String) value;
                break;
            case 13:
                requestId = (String) value;
                break;
            case 14:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}

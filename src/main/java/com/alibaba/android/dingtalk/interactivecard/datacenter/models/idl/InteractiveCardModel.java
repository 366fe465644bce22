/*
 * An interactive card as the card service sends it: id and version, the business server and mini-
 * app widget that render it, its public and private data, context, how updates are applied, the
 * dynamic-data pull config (JSON), unique keys, creation time, extension and @-mention mapping.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class InteractiveCardModel implements Decodable {
    @FieldId(1)
    public Long cardInstanceId;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public String bizServer;
    @FieldId(4)
    public String cardData;
    @FieldId(5)
    public String privateCardData;
    @FieldId(6)
    public Map<String, String> context;
    @FieldId(7)
    public String widgetName;
    @FieldId(8)
    public String miniAppId;
    @FieldId(9)
    public Integer updateStrategy;
    @FieldId(10)
    public String pullConfigModel;
    @FieldId(11)
    public List<String> uniqueKeyList;
    @FieldId(12)
    public List<String> uniqKeyMetaList;
    @FieldId(13)
    public Long createTime;
    @FieldId(14)
    public String extension;
    @FieldId(15)
    public String atIdMapping;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardInstanceId = (Long) value;
                break;
            case 2:
                version = (Long) value;
                break;
            case 3:
                bizServer = (String) value;
                break;
            case 4:
                cardData = (String) value;
                break;
            case 5:
                privateCardData = (String) value;
                break;
            case 6:
                context = (Map<String, String>) value;
                break;
            case 7:
                widgetName = (String) value;
                break;
            case 8:
                miniAppId = (String) value;
                break;
            case 9:
                updateStrategy = (Integer) value;
                break;
            case 10:
                pullConfigModel = (String) value;
                break;
            case 11:
                uniqueKeyList = (List<String>) value;
                break;
            case 12:
                uniqKeyMetaList = (List<String>) value;
                break;
            case 13:
                createTime = (Long) value;
                break;
            case 14:
                extension = (String) value;
                break;
            case 15:
                atIdMapping = (String) value;
                break;
            default:
                break;
        }
    }
}

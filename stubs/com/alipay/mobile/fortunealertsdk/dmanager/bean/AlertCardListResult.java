/*
 * Stand-in for the fortune-alert SDK's AlertCardListResult (outside SDK): the result of an alert request: the
 * cards, which of them changed, how, and the template facts.
 */
package com.alipay.mobile.fortunealertsdk.dmanager.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AlertCardListResult {
    public int changeType;
    public List<AlertCardModel> cardModelList;
    public List<String> changedCards;
    public JSONObject resultExt;
    public JSONObject templateExt;
    public String templateName;
    public String templateId;
}

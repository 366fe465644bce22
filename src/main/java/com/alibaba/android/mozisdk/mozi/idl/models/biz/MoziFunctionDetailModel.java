/*
 * Describes the state of one function: its id, a numeric status, decorator text, a limit, a
 * purchase guide, a function type and a map of string attributes. decode fills the seven fields by
 * id, and toString renders them as a single line for logging.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

/**
 * 功能列表对应状态信息
 */
public final class MoziFunctionDetailModel implements Decodable {
    /**
     * 功能Id
     */
    @FieldId(1)
    public String functionId;
    /**
     * 功能状态
     */
    @FieldId(2)
    public Integer status;
    /**
     * 功能描述信息
     */
    @FieldId(3)
    public String decoratorText;
    /**
     * 功能限制
     */
    @FieldId(4)
    public String limit;
    /**
     * 功能购买指引
     */
    @FieldId(5)
    public MoziPurchaseGuideModel purchaseGuideModel;
    /**
     * 功能类型
     */
    @FieldId(6)
    public Integer functionType;

    /**
     * Extra key-value attributes of the function; decode stores the map reference it receives,
     * with key and value types unchecked at runtime.
     */
    @FieldId(7)
    public Map<String, String> functionAttributes;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                functionId = (String) o;
                break;
            case 2:
                status = (Integer) o;
                break;
            case 3:
                decoratorText = (String) o;
                break;
            case 4:
                limit = (String) o;
                break;
            case 5:
                purchaseGuideModel = (MoziPurchaseGuideModel) o;
                break;
            case 6:
                functionType = (Integer) o;
                break;
            case 7:
                functionAttributes = (Map<String, String>) o;
                break;
        }
    }

    @Override
    public String toString() {
        // The nested purchaseGuideModel prints through its own toString, the map through
        // Map.toString, and any null field prints as the text null.
        return "MoziFunctionDetailModel{" +
                "status=" + status +
                ", decoratorText='" + decoratorText + '\'' +
                ", limit='" + limit + '\'' +
                ", purchaseGuideModel=" + purchaseGuideModel +
                ", functionType=" + functionType +
                ", functionAttributes=" + functionAttributes +
                '}';
    }
}

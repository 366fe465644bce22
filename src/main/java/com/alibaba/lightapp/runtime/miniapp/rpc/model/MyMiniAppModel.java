/*
 * Describes one mini app entry for a user: its type, id, name, logo, description, a use time and a
 * pinned flag. decode fills the fields one value per call by FieldId number, and toString joins
 * them into a single readable line through AtMentionFormatter.join.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.AtMentionFormatter;
import taurus.FieldDecoder;

public class MyMiniAppModel implements FieldDecoder {


    @Override
    public String toString() {
        // The boxed number and boolean fields go through String.valueOf, so a null bizType or
        // showTime appears as "null". The String fields are passed in as they are.
        return AtMentionFormatter.join(new String[]{"MyMiniAppModel{",
                "bizType=", String.valueOf(bizType),
                ", miniAppId=", miniAppId,
                ", name=", name,
                ", logo=", logo,
                ", desc=", desc,
                ", showTime=", String.valueOf(showTime),
                ", stick=", String.valueOf(stick),
                "}"});
    }

    /**
     * 应用类型
     */
    @FieldId(1)
    public java.lang.Integer bizType;
    /**
     * 小应用标识
     */
    @FieldId(2)
    public java.lang.String miniAppId;
    /**
     * 小应用名字
     */
    @FieldId(3)
    public java.lang.String name;
    /**
     * 小应用图标
     */
    @FieldId(4)
    public java.lang.String logo;
    /**
     * 应用描述
     */
    @FieldId(5)
    public java.lang.String desc;
    /**
     * 使用时间
     */
    @FieldId(6)
    public java.lang.Long showTime;
    /**
     * 是否置顶
     */
    @FieldId(7)
    public boolean stick = false;


    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.bizType = (java.lang.Integer) fieldValue;
                break;
            case 2:
                this.miniAppId = (java.lang.String) fieldValue;
                break;
            case 3:
                this.name = (java.lang.String) fieldValue;
                break;
            case 4:
                this.logo = (java.lang.String) fieldValue;
                break;
            case 5:
                this.desc = (java.lang.String) fieldValue;
                break;
            case 6:
                this.showTime = (java.lang.Long) fieldValue;
                break;
            case 7:
                // The Boolean is unboxed into the primitive field, so this case expects a non-null
                // value. Until field 7 arrives, stick keeps its default of false.
                this.stick = (java.lang.Boolean) fieldValue;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds purchase guidance text: the guide content, a button label and member text, set by decode
 * and printed by toString.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 购买指引信息
 */
public final class MoziPurchaseGuideModel implements Decodable {
    /**
     * 指引说明文案
     */
    @FieldId(1)
    public String content;
    /**
     * 按钮文案
     */
    @FieldId(2)
    public String buttonName;
    /**
     * 会员文案信息
     */
    @FieldId(3)
    public String memberContent;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                content = (String) o;
                break;
            case 2:
                buttonName = (String) o;
                break;
            case 3:
                memberContent = (String) o;
                break;
        }
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes; a null field prints as 'null', which reads the
        // same as the four-letter text null. This text also appears inside
        // MoziFunctionDetailModel.toString when a guide is attached.
        return "MoziPurchaseGuideModel{" +
                "content='" + content + '\'' +
                ", buttonName='" + buttonName + '\'' +
                ", memberContent='" + memberContent + '\'' +
                '}';
    }
}

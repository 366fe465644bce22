/*
 * Copies a promotion entry from its IDL model into a serializable, Gson-exposed object, unboxing
 * the open flag through LongParser.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.PromotionModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class PromotionObject implements Serializable {
    private static final long serialVersionUID = -4494231490934452776L;

    @Expose public boolean isOpen;
    @Expose public String title;
    @Expose public String desc;
    @Expose public String url;

    /**
     * Never returns null. A null IDL gives isOpen false with null title, description and URL, so
     * the result can be read without a null check.
     */
    public static PromotionObject fromIDLModel(PromotionModel promotionIDLObject) {
        PromotionObject promotionJavaObject = new PromotionObject();
        if (promotionIDLObject != null) {
            promotionJavaObject.isOpen = LongParser.unboxBoolean(promotionIDLObject.isOpen);
            promotionJavaObject.title = promotionIDLObject.title;
            promotionJavaObject.desc = promotionIDLObject.desc;
            promotionJavaObject.url = promotionIDLObject.url;
        }
        return promotionJavaObject;
    }
}

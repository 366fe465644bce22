/*
 * Describes one button of a function alert dialog by its name, schema and style, each set by
 * decode from the matching field id.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 功能使用提示弹窗按钮信息
 */
public final class MoziFunctionAlertButtonModel implements Decodable {
    /**
     * 按钮名称
     */
    @FieldId(1)
    public String name;
    /**
     * schema地址
     */
    @FieldId(2)
    public String schema;
    /**
     * 按钮样式
     */
    @FieldId(3)
    public String style;

    @Override
    public void decode(int i, Object o) {
        // A value of the wrong type for its id throws ClassCastException from the cast; a null
        // value simply clears the field.
        switch (i) {
            case 1:
                name = (String) o;
                break;
            case 2:
                schema = (String) o;
                break;
            case 3:
                style = (String) o;
                break;
        }
    }
}

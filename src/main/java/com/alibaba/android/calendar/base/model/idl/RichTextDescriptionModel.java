/*
 * Holds a piece of rich text as a format type string plus its content, set by decode under tags 1
 * and 2.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * 富文本描述
 */
public final class RichTextDescriptionModel implements Serializable, Decodable {
    private static final long serialVersionUID = -6088322054698383216L;

    /** 格式类型 */
    @FieldId(1)
    public String             type;

    /** 文本内容 */
    @FieldId(2)
    public String             value;

    /**
     * Other tags are ignored. A null object clears type or value, and a non-String throws
     * ClassCastException.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.type = (String) object;
                break;
            case 2:
                this.value = (String) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "RichTextDescriptionModel{" + "type='" + type + '\'' + ", value='" + value + '\'' + '}';
    }
}

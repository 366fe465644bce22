/*
 * Pairs one label text with its list of numbers, both set through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 云通讯录标签
 */
public final class CloudContactLabelModel implements Decodable {
    /**
     * 标签显示
     */
    @FieldId(1)
    public String label;
    /**
     * 号码列表
     */
    @FieldId(2)
    public List<String> numbers;

    @Override
    public void decode(int i, Object o) {
        // Other ids fall to default and leave both fields unchanged. The list cast is unchecked,
        // so its elements are not checked as strings here.
        switch (i) {
            case 1:
                this.label = (String) o;
                break;
            case 2:
                this.numbers = (List<String>) o;
                break;
            default:
                break;
        }
    }
}

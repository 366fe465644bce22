/*
 * Holds the content of a function alert dialog: a main title, the remaining message and the list
 * of buttons, each a MoziFunctionAlertButtonModel.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 功能使用提示弹窗信息
 */
public final class MoziFunctionAlertInfoModel implements Decodable {
    /**
     * 提示主标题
     */
    @FieldId(1)
    public String title;
    /**
     * 提示其余内容
     */
    @FieldId(2)
    public String msg;
    /**
     * 提示弹窗按钮
     */
    @FieldId(3)
    public List<MoziFunctionAlertButtonModel> buttons;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                title = (String) o;
                break;
            case 2:
                msg = (String) o;
                break;
            case 3:
                // Only the List type is checked by this cast; its elements are assumed to be
                // button models and fail only when read as one.
                buttons = (List<MoziFunctionAlertButtonModel>) o;
                break;
        }
    }
}
